/*
 * Loads and draws an image layer cut into a fixed grid of tiles per zoom level. update computes
 * the visible envelope and hands it to a TileLoadTask on the single executor. That task fills the
 * shared texture cache from local storage, then the subclass cache, and otherwise submits a
 * TileRequest whose completion reaches InternetTileListener, which decodes the bytes and schedules
 * a render. draw then paints whatever textures are cached, borrowing a scaled region of a coarser
 * tile where the exact one is missing. setTileInfo must supply the grid first; until then every
 * pass returns early.
 */
package com.zaltetia.android.maps.v3.layers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.RenderContext;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.graphics.TileRenderer;
import com.zaltetia.android.maps.v3.task.ListenableRunnable;
import com.zaltetia.android.maps.v3.task.TaskExecutor;
import com.zaltetia.android.maps.v3.task.tiles.TileRequest;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.util.TextureCache2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Tiled image layer
 * <p/>
 * This class manages and loads the tiles of images
 *
 */
public abstract class TiledLayer extends Layer {
    /**
     * Grid definition supplied by the subclass through setTileInfo; while it is null, draw, update
     * and update2 return before touching the cache or the executors.
     */
    private TileInfo tileInfo = null;

    /**
     * Texture cache taken from the map surface on the first update or update2 that passes the
     * checks; draw returns early until that has happened.
     */
    private TextureCache2 tileCache = null;

    /**
     * One listener shared by every TileRequest this layer submits, created on the first update or
     * update2 that passes the checks.
     */
    private InternetTileListener tileListener;

    /**
     * Tile key to download future for requests still in flight; the listener removes a key when
     * its request finishes, and each load pass rebuilds the map so downloads for tiles no longer
     * visible are cancelled.
     */
    private ConcurrentHashMap<String, Future<?>> pendingTasks = new ConcurrentHashMap<String, Future<?>>();
    /**
     * Scratch map for the pass being built: keys still wanted are moved here from pendingTasks,
     * and the two maps are swapped at the end of the pass.
     */
    private ConcurrentHashMap<String, Future<?>> nextPendingTasks = new ConcurrentHashMap<String, Future<?>>();

    /**
     * Future of the last submitted TileLoadTask, kept so the next update can cancel it before
     * submitting a new one.
     */
    private Future<?> loadFuture = null;
    private TileLoadTask loadTask = null;

    /**
     * Constructor
     *
     * @param url the URL of the layer
     */
    public TiledLayer(String url) {
        super(url);
    }

    /**
     * Paints every visible tile at the truncated zoom level from the texture cache, never loading
     * anything itself, so tiles appear only after update has filled the cache and a render is
     * scheduled.
     */
    @Override
    protected void draw(RenderContext dc) {
        try {
            if (!isInitialized() || getStatus() == EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED || tileInfo == null) {
                Log.d(this.getClass().getName(), "The layer is loaded with errors.");
                return;
            }

            // Zoom is truncated to a whole level, so a zoom of 3.7 draws level 3 tiles.
            int zoom = (int) dc.getZoom();

            int minLevel = getMinLevel();
            int maxLevel = getMaxLevel();

            // The levels check keeps the later resolutions[zoom] lookup inside the grid
            // definition.
            if (zoom > maxLevel || zoom < minLevel || zoom >= tileInfo.levels)
                return;

            final double resolutions[] = this.tileInfo.getResolution();
            if (resolutions == null)
                return;

            final double resolution = resolutions[zoom];

            Envelope fullExtent = this.getFullExtent();

            if (fullExtent == null || fullExtent.isEmpty())
                return;

            // Ground envelope of the screen, derived from the view center, the level's resolution
            // and the view size in pixels.
            Envelope env = MapUtils.computeEnvelope(dc.getCenterX(), dc.getCenterY(), resolution,
                    dc.getWidth(), dc.getHeight());

            if (!env.intersects(fullExtent))
                return;

            if (this.tileCache == null)
                return;

            // Ground width and height covered by one tile at this level.
            double span_x = resolution * this.tileInfo.getTileWidth();
            double span_y = resolution * this.tileInfo.getTileHeight();

            // The cast truncates the offset from the origin, so with originX 0 and span 256 an
            // xMin of 600 gives column 2.
            int colMin = (int) ((env.getxMin() - this.tileInfo.getOriginx()) / span_x);

            int colMax = 0;
            double colMax_d = (env.getxMax() - this.tileInfo.getOriginx()) / span_x;
            // An edge that falls exactly on a tile boundary does not pull in the next tile: with
            // span 256, an xMax of 512 gives colMax 1, while 600 gives 2.
            if (colMax_d > (Math.floor(colMax_d)))
                colMax = (int) Math.floor(colMax_d);
            else
                colMax = (int) Math.floor(colMax_d) - 1;

            // Rows count downward from originY, so the top edge yMax gives the first row and yMin
            // the last.
            int rowMin = (int) ((this.tileInfo.getOriginy() - env.getyMax()) / span_y);

            int rowMax = 0;
            double rowMax_d = (this.tileInfo.getOriginy() - env.getyMin()) / span_y;
            if (rowMax_d > (Math.floor(rowMax_d)))
                rowMax = (int) Math.floor(rowMax_d);
            else
                rowMax = (int) Math.floor(rowMax_d) - 1;

            String key = null;
            int image = -1;
            float tileLeft = 0;
            float tileTop = 0;
            float tileRight = 0;
            float tileBottom = 0;

            for (int row = rowMin; row <= rowMax; row++) {
                for (int col = colMin; col <= colMax; col++) {
                    key = tileKey(col, row, zoom);

                    // A result of -1 means the texture cache holds no texture for this key.
                    image = this.tileCache.getTexture(key);

                    if (image == -1) {
                        // fall back to the tiles of coarser levels, down to the minimum level
                        int i;
                        int col_try, row_try;
                        int z_try = zoom;
                        String key_try = null;
                        // At most one try per level between the current one and the minimum level,
                        // stopping at the first coarser tile found.
                        int k = zoom - minLevel;
                        int factor = 2;
                        col_try = col;
                        row_try = row;
                        for (i = 0; i < k; i++) {
                            // Each level up halves the grid, so integer division by factor (2, 4,
                            // 8 for successive tries) gives the ancestor tile covering this one.
                            col_try = col / factor;
                            row_try = row / factor;
                            z_try = zoom - (i + 1);

                            key_try = tileKey(col_try, row_try, z_try);
                            image = this.tileCache.getTexture(key_try);
                            if (image == -1) {
                                factor *= 2;
                                continue;
                            }

                            // Fraction of the ancestor texture this tile covers: for col 5 and
                            // factor 2, tileLeft is 2.5 minus 2, which is 0.5, and tileRight is
                            // 1.0, so the right half is stretched over the tile's own bounds.
                            tileLeft = ((float) col) / factor - col / factor;
                            tileTop = ((float) row) / factor - row / factor;
                            tileRight = tileLeft + 1.0f / factor;
                            tileBottom = tileTop + 1.0f / factor;

                            // use the texture directly
                            TileRenderer renderer = TileRenderer.getInstance();
                            // use the region of the texture
                            renderer.drawTextureInBounds(image, dc, col * span_x + this.tileInfo.getOriginx(), this.tileInfo.getOriginy() - (row + 1) * span_y, (col + 1) * span_x + this.tileInfo.getOriginx(), this.tileInfo.getOriginy() - row * span_y, tileLeft, tileTop, tileRight, tileBottom);
                            // Stop at the finest ancestor found; a coarser one would only paint
                            // the same area with less detail.
                            break;
                        }// for 
                    } else {
                        // An exact hit uses the whole texture, mapped onto the tile's ground
                        // bounds from its left to its right column edge and from its lower to its
                        // upper row edge.
                        tileLeft = 0;
                        tileTop = 0;
                        tileRight = 1;
                        tileBottom = 1;

                        // use the texture directly
                        TileRenderer renderer = TileRenderer.getInstance();
                        // use the whole texture
                        renderer.drawTextureInBounds(image, dc, col * span_x + this.tileInfo.getOriginx(), this.tileInfo.getOriginy() - (row + 1) * span_y, (col + 1) * span_x + this.tileInfo.getOriginx(), this.tileInfo.getOriginy() - row * span_y, tileLeft, tileTop, tileRight, tileBottom);
                    }
                }// col
            }// row
        } catch (Exception e) {
            // Any failure during drawing is printed and the frame continues without this layer.
            e.printStackTrace();
        }
    }

    /**
     * Works out the visible envelope on the calling thread and defers the tile work to a
     * TileLoadTask, so each call replaces the previous load rather than queueing behind it.
     */
    @Override
    protected void update(RenderContext dc) {
        try {
            if (!isInitialized() || getStatus() == EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED || tileInfo == null) {
                Log.d(this.getClass().getName(), "The layer is loaded with errors.");
                return;
            }

            int zoom = (int) dc.getZoom();

            int minLevel = getMinLevel();
            int maxLevel = getMaxLevel();

            if (zoom > maxLevel || zoom < minLevel || zoom >= tileInfo.levels)
                return;

            final double resolutions[] = this.tileInfo.getResolution();
            if (resolutions == null)
                return;

            final double resolution = resolutions[zoom];

            Envelope fullExtent = this.getFullExtent();

            if (fullExtent == null || fullExtent.isEmpty())
                return;

            Envelope env = MapUtils.computeEnvelope(dc.getCenterX(), dc.getCenterY(), resolution,
                    dc.getWidth(), dc.getHeight());
            // Clipping to the full extent keeps the load from asking for tiles outside the layer's
            // data.
            env = env.intersection(fullExtent);

            if (env.isEmpty())
                return;

            final MapSurfaceView mapSurface = dc.getMapSurface();

            // The first update fixes the cache that draw and the loaders share.
            if (this.tileCache == null)
                this.tileCache = mapSurface.getTileCache();

            if (tileListener == null)
                tileListener = new InternetTileListener();

            // cancel(true) interrupts a load still running for an older view; its pendingTasks
            // bookkeeping may already be partly done.
            if (loadFuture != null)
                loadFuture.cancel(true);

            // Each submission gets its own TileLoadTask, so a cancelled task that is still running
            // keeps its own envelope, zoom and context.
            loadTask = new TileLoadTask();

            // The task must be configured before submission, because run reads the envelope, zoom
            // and context with no other checks.
            loadTask.configure(env, zoom, dc);
            loadFuture = this.getSingleExecutor().submit(loadTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update the tiles
     *
     * @param dc render context
     */
    protected void update2(RenderContext dc) {
        // Performs the same pass as TileLoadTask synchronously on the caller's thread, but only
        // queues network requests, with no lookup in local storage or the subclass cache before
        // that.
        try {
            if (!isInitialized() || getStatus() == EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED || tileInfo == null) {
                Log.d(this.getClass().getName(), "The layer is loaded with errors.");
                return;
            }

            int zoom = (int) dc.getZoom();

            int minLevel = getMinLevel();
            int maxLevel = getMaxLevel();

            if (zoom > maxLevel || zoom < minLevel || zoom >= tileInfo.levels)
                return;

            final double resolutions[] = this.tileInfo.getResolution();
            if (resolutions == null)
                return;

            final double resolution = resolutions[zoom];

            Envelope fullExtent = this.getFullExtent();

            if (fullExtent == null || fullExtent.isEmpty())
                return;

            Envelope env = MapUtils.computeEnvelope(dc.getCenterX(), dc.getCenterY(), resolution,
                    dc.getWidth(), dc.getHeight());
            env = env.intersection(fullExtent);

            if (env.isEmpty())
                return;

            final MapSurfaceView mapSurface = dc.getMapSurface();

            if (this.tileCache == null)
                this.tileCache = mapSurface.getTileCache();

            if (tileListener == null)
                tileListener = new InternetTileListener();

            double span_x = resolution * this.tileInfo.getTileWidth();
            double span_y = resolution * this.tileInfo.getTileHeight();

            int colMin = (int) ((env.getxMin() - this.tileInfo.getOriginx()) / span_x);

            int colMax = 0;
            double colMax_d = (env.getxMax() - this.tileInfo.getOriginx()) / span_x;
            if (colMax_d > (Math.floor(colMax_d)))
                colMax = (int) Math.floor(colMax_d);
            else
                colMax = (int) Math.floor(colMax_d) - 1;

            int rowMin = (int) ((this.tileInfo.getOriginy() - env.getyMax()) / span_y);

            int rowMax = 0;
            double rowMax_d = (this.tileInfo.getOriginy() - env.getyMin()) / span_y;
            if (rowMax_d > (Math.floor(rowMax_d)))
                rowMax = (int) Math.floor(rowMax_d);
            else
                rowMax = (int) Math.floor(rowMax_d) - 1;

            String key = null;
            Future<?> future = null;
            TileRequest task = null;

            for (int row = rowMin; row <= rowMax; row++) {
                for (int col = colMin; col <= colMax; col++) {
                    key = tileKey(col, row, zoom);

                    // A tile already in the texture cache needs no request.
                    if (this.tileCache.contains(key))
                        continue;

                    // A key already pending is carried over with its existing future instead of
                    // being downloaded a second time.
                    if (!pendingTasks.containsKey(key)) {
                        task = new TileRequest(key, tileListener);
                        task.setTile(col, row, zoom, key, dc);
                        future = this.getServiceExecutor().submit(task);
                        if (future != null)
                            this.nextPendingTasks.put(key, future);
                    } else {
                        // Removing the key from pendingTasks keeps that download out of the
                        // cancellation sweep below.
                        this.nextPendingTasks.put(key, pendingTasks.remove(key));
                    }
                }
            }

            // 取消那些无关的下载任务
            Set<String> keys = pendingTasks.keySet();
            // What is left in pendingTasks was not seen in this pass, so those downloads are
            // cancelled.
            for (String k : keys) {
                future = pendingTasks.get(k);
                if (future != null)
                    future.cancel(true);
            }

            // The carried-over and new requests become the pending set, and the scratch map is
            // emptied for the next pass.
            pendingTasks.clear();
            pendingTasks.putAll(this.nextPendingTasks);
            this.nextPendingTasks.clear();

            // 更新粗略级别的瓦片
            RenderContext newDC = new RenderContext();
            // Prefetching works on a copy because it changes the zoom of the context it is given.
            newDC.copyValue(dc);
            prefetchCoarserTiles(zoom, env, newDC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TileInfo getTileInfo() {
        return this.tileInfo;
    }

    /**
     * Get the tile image from local data source
     *
     * @param level level
     * @param col   column number
     * @param row   row number
     * @return the bytes of tile image
     */
    protected abstract byte[] getTileFromLocal(int level, int col, int row);

    /**
     * Get the tile image from cache
     *
     * @param level level
     * @param col   column number
     * @param row   row number
     * @return the bytes of tile image
     */
    protected abstract byte[] getTileFromCache(int level, int col, int row);

    /**
     * Get the tile image from Internet
     *
     * @param level level
     * @param col   column number
     * @param row   row number
     * @return the bytes of tile image
     */
    protected abstract byte[] getTileFromInternet(int level, int col, int row);

    /**
     * Update the cache with the bytes of tile image
     *
     * @param level level
     * @param col   column number
     * @param row   row number
     * @param bytes the bytes of tile image
     */
    protected abstract void updateCache(int level, int col, int row, byte bytes[]);

    @Override
    protected void initLayer() {
        // Layers without an ID get one here, because tileKey embeds the ID to keep cache keys of
        // different layers apart.
        long id = this.getID();
        if (id <= 0) {
            createID();
        }

        EzMap.OnStatusChangeListener listener = this.getStatusChangeListener();

        if (listener != null)
            listener.onStatusChanged(getStatus());

        // Set last, so draw and update only run once the ID exists and the status has been
        // reported.
        setInitialized(true);
    }

    /**
     * Must be called before the layer is drawn or updated; the arrays inside are kept as given.
     */
    protected void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    /**
     * Get the unique key of tile
     *
     * @param col   column number
     * @param row   row number
     * @param level level
     * @return the unique key of tile
     */
    private String tileKey(int col, int row, int level) {
        // Builds a cache key such as Layer7_3_5_2 for layer ID 7, column 3, row 5, level 2.
        final StringBuilder key = new StringBuilder(100);
        key.append("Layer");
        key.append(this.getID());
        key.append("_");
        key.append(col);
        key.append('_');
        key.append(row);
        key.append('_');
        key.append(level);
        return key.toString();
    }

    /**
     * Prefetch tiles with coarser resolution
     *
     * @param level current level
     * @param env   current envelope
     * @param dc    render context
     */
    private void prefetchCoarserTiles(int level, final Envelope env, final RenderContext dc) {
        // 尝试两个粗略级别
        final int N_TRIES = 2;

        // Starts at the current level and steps down one level per try before computing that
        // level's grid.
        int zoom = level;
        int colMin = 0;
        int colMax = 0;
        int rowMin = 0;
        int rowMax = 0;
        double colMax_d = 0;
        double rowMax_d = 0;
        double span_x = 0;
        double span_y = 0;
        double resolution = 0;
        int minLevel = this.getMinLevel();
        int maxLevel = this.getMaxLevel();

        for (int i = 0; i < N_TRIES; i++) {
            // Decrementing first means the first try is already one level coarser than the level
            // drawn.
            zoom--;
            // Levels outside the min and max range are skipped, but the loop still spends a try on
            // them.
            if (zoom > maxLevel || zoom < minLevel)
                continue;

            // The same envelope at a coarser resolution covers fewer, larger tiles, so this pass
            // asks for only a few requests.
            resolution = tileInfo.getResolution()[zoom];
            span_x = resolution * this.tileInfo.tileWidth;
            span_y = resolution * this.tileInfo.tileHeight;

            colMin = (int) ((env.getxMin() - this.tileInfo.originX) / span_x);

            colMax = 0;
            colMax_d = (env.getxMax() - this.tileInfo.originX) / span_x;
            if (colMax_d > (Math.floor(colMax_d)))
                colMax = (int) Math.floor(colMax_d);
            else
                colMax = (int) Math.floor(colMax_d) - 1;

            rowMin = (int) ((this.tileInfo.getOriginy() - env.getyMax()) / span_y);

            rowMax = 0;
            rowMax_d = (this.tileInfo.getOriginy() - env.getyMin()) / span_y;
            if (rowMax_d > (Math.floor(rowMax_d)))
                rowMax = (int) Math.floor(rowMax_d);
            else
                rowMax = (int) Math.floor(rowMax_d) - 1;

            String key = null;
            Future<?> future = null;
            TileRequest task = null;

            byte bytes[] = null;
            Bitmap tile = null;

            for (int row = rowMin; row <= rowMax; row++) {
                for (int col = colMin; col <= colMax; col++) {
                    key = tileKey(col, row, zoom);

                    if (this.tileCache.contains(key))
                        continue;

                    // Local storage is tried first; if the bytes fail to decode, the subclass
                    // cache is tried next.
                    bytes = getTileFromLocal(zoom, col, row);
                    if (bytes != null) {
                        tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (tile != null) {
                            this.tileCache.put(key, tile);
                            MapSurfaceView mapSurface = this.getMapSurface();
                            if (mapSurface != null)
                                mapSurface.scheduleRender(false);
                            continue;
                        }
                    }

                    // Bytes from the subclass cache are decoded the same way, and a hit schedules
                    // a render so draw can use the tile as a fallback.
                    bytes = getTileFromCache(zoom, col, row);
                    if (bytes != null) {
                        tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (tile != null) {
                            this.tileCache.put(key, tile);
                            MapSurfaceView mapSurface = this.getMapSurface();
                            if (mapSurface != null)
                                mapSurface.scheduleRender(false);
                            continue;
                        }
                    }

                    // Prefetch requests go straight into pendingTasks, not the scratch map, so the
                    // listener can clear them when they finish.
                    if (!pendingTasks.containsKey(key)) {
                        task = new TileRequest(key, tileListener);
                        // The request needs the coarser level in its context; this changes the
                        // copied context only, which every request of this prefetch shares.
                        dc.setZoom((float) zoom);
                        task.setTile(col, row, zoom, key, dc);
                        future = this.getServiceExecutor().submit(task);
                        pendingTasks.put(key, future);
                    }
                }
            }
        }
    }

    /**
     * Completion callback for every TileRequest: fetches the tile bytes from the network on the
     * thread that reports completion, then stores and displays the tile.
     */
    private class InternetTileListener implements TaskExecutor {
        @Override
        public void onTaskFinished(ListenableRunnable task) {
            TileRequest t = (TileRequest) task;

            int col = t.getCol();
            int row = t.getRow();
            int zoom = t.getZoom();

            RenderContext dc = t.getRenderContext();
            if (dc == null)
                return;

            // The request only carries the grid position; the bytes are fetched here by the
            // subclass.
            byte bytes[] = getTileFromInternet(zoom, col, row);
            // The request is over whatever it brought, so a tile with no bytes or an undecodable
            // image is asked for again by the next update.
            if (pendingTasks != null)
                pendingTasks.remove(t.getTaskKey());
            // With no bytes there is nothing to cache, and the key has already left pendingTasks,
            // so a later pass asks again.
            if (bytes == null)
                return;

            Bitmap tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Only a decodable image is put in the texture cache and handed to the subclass cache,
            // keeping bad bytes out of both.
            if (tile != null) {
                tileCache.put(t.getTileKey(), tile);
                updateCache(zoom, col, row, bytes);// store the downloaded bytes in the cache
                final MapSurfaceView mapSurface = dc.getMapSurface();
                if (mapSurface != null)
                    mapSurface.scheduleRender(false);
            }
        }
    }

    /**
     * Background loader for one envelope and zoom; configure must be called before it runs, and
     * update cancels it when a newer one replaces it.
     */
    private class TileLoadTask extends ListenableRunnable {
        private Envelope envelope;

        private int zoom;

        private RenderContext context;

        @Override
        public void run() {
            try {
                double resolutions[] = tileInfo.getResolution();
                if (resolutions == null)
                    return;

                // The zoom was range-checked in update, so this index stays inside the resolutions
                // array.
                double resolution = resolutions[zoom];
                double span_x = resolution * tileInfo.getTileWidth();
                double span_y = resolution * tileInfo.getTileHeight();

                int colMin = (int) ((envelope.getxMin() - tileInfo.getOriginx()) / span_x);

                int colMax = 0;
                double colMax_d = (envelope.getxMax() - tileInfo.getOriginx()) / span_x;
                if (colMax_d > (Math.floor(colMax_d)))
                    colMax = (int) Math.floor(colMax_d);
                else
                    colMax = (int) Math.floor(colMax_d) - 1;

                int rowMin = (int) ((tileInfo.getOriginy() - envelope.getyMax()) / span_y);

                int rowMax = 0;
                double rowMax_d = (tileInfo.getOriginy() - envelope.getyMin()) / span_y;
                if (rowMax_d > (Math.floor(rowMax_d)))
                    rowMax = (int) Math.floor(rowMax_d);
                else
                    rowMax = (int) Math.floor(rowMax_d) - 1;

                String key = null;
                Future<?> future = null;
                TileRequest task = null;

                byte bytes[] = null;
                Bitmap tile = null;

                for (int row = rowMin; row <= rowMax; row++) {
                    for (int col = colMin; col <= colMax; col++) {
                        key = tileKey(col, row, zoom);

                        if (tileCache.contains(key))
                            continue;

                        bytes = getTileFromLocal(zoom, col, row);
                        if (bytes != null) {
                            tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (tile != null) {
                                tileCache.put(key, tile);
                                MapSurfaceView mapSurface = getMapSurface();
                                if (mapSurface != null)
                                    mapSurface.scheduleRender(false);
                                continue;
                            }
                        }

                        bytes = getTileFromCache(zoom, col, row);
                        if (bytes != null) {
                            tile = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (tile != null) {
                                tileCache.put(key, tile);
                                MapSurfaceView mapSurface = getMapSurface();
                                if (mapSurface != null)
                                    mapSurface.scheduleRender(false);
                                continue;
                            }
                        }

                        // Missing tiles go through the same carry-over rule as update2: keep a
                        // pending future or submit a new request, both recorded in the scratch
                        // map.
                        if (!pendingTasks.containsKey(key)) {
                            task = new TileRequest(key, tileListener);
                            task.setTile(col, row, zoom, key, context);
                            future = getServiceExecutor().submit(task);
                            if (future != null)
                                nextPendingTasks.put(key, future);
                        } else {
                            nextPendingTasks.put(key, pendingTasks.remove(key));
                        }
                    }
                }

                // 取消那些无关的下载任务
                Set<String> keys = pendingTasks.keySet();
                for (String k : keys) {
                    future = pendingTasks.get(k);
                    if (future != null)
                        future.cancel(true);
                }

                pendingTasks.clear();
                pendingTasks.putAll(nextPendingTasks);
                nextPendingTasks.clear();

                // 更新粗略级别的瓦片
                RenderContext newDC = new RenderContext();
                // The copy keeps prefetching from changing the zoom of the context that this
                // task's requests already hold.
                newDC.copyValue(context);
                prefetchCoarserTiles(zoom, envelope, newDC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the inputs that run reads; called once per task, before it is submitted.
         */
        public void configure(Envelope env, int z, RenderContext dc) {
            this.envelope = env;

            this.zoom = z;

            this.context = dc;
        }
    }// TileLoadTask

    /**
     * Tile information
     */
    public static class TileInfo {
        /**
         * Tile grid of the layer: the origin is the top-left corner that rows count down and
         * columns count right from, and the arrays hold one entry per level.
         */
        private double originX = 0;
        private double originY = 0;
        private int levels = 0;
        private int dpi = 0;
        private int tileWidth = 0;
        private int tileHeight = 0;
        private double scales[] = null;
        private double resolutions[] = null;

        /**
         * The arrays are stored as given, so the caller should not change them after building the
         * grid.
         */
        public TileInfo(double originx, double originy, double scales[], double resolutions[], int levels, int dpi, int tileWidth, int tileHeight) {
            this.originX = originx;
            this.originY = originy;
            this.levels = levels;
            this.dpi = dpi;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
            this.scales = scales;
            this.resolutions = resolutions;
        }

        public double getOriginx() {
            return this.originX;
        }

        public double getOriginy() {
            return this.originY;
        }

        public int getLevels() {
            return this.levels;
        }

        public int getDpi() {
            return this.dpi;
        }

        public int getTileWidth() {
            return this.tileWidth;
        }

        public int getTileHeight() {
            return this.tileHeight;
        }

        public double[] getScale() {
            return this.scales;
        }

        /**
         * Returns NaN instead of throwing when there are no scales or the index is at or past the
         * end of the array.
         */
        public double getScale(int index) {
            if (this.scales == null || index >= this.scales.length)
                return Double.NaN;

            return this.scales[index];
        }

        public double[] getResolution() {
            return this.resolutions;
        }

        public double getResolution(int index) {
            if (this.resolutions == null || index >= this.resolutions.length)
                return Double.NaN;

            return this.resolutions[index];
        }
    }// TileInfo
}
