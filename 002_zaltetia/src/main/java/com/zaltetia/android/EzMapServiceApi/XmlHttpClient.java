package com.zaltetia.android.EzMapServiceApi;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EditResult;
import com.zaltetia.android.EzMapServiceApi.entity.EzMapServiceApiException;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 通过xml字符串请求Http服务获取数据
 * <p/>
 */
public class XmlHttpClient {
    private final static String HTTP_PREFIX = "http://";

    public QueryResult query(String uri, String ezProxy, QueryRequest req)
            throws EzMapServiceApiException {
        // A null request or a null or empty URI gives null without contacting any server.
        if (req == null || uri == null || uri.length() <= 0 || req == null) {
            return null;
        }

        return uri.startsWith(HTTP_PREFIX) ?
                queryHttp(uri, ezProxy, req) :
                queryLocal(uri, req);
    }

    public EditResult edit(String uri, String ezProxy, EditRequest req)
            throws EzMapServiceApiException {
        // Only a null request is screened here; the URI is used as given.
        if (req == null) {
            return null;
        }

        return uri.startsWith(HTTP_PREFIX) ?
                editHttp(uri, ezProxy, req) :
                editLocal(uri, req);
    }

    private EditResult editHttp(String uri, String ezProxy, EditRequest req)
            throws EzMapServiceApiException {
        String responseXml = postXml(
                uri, ezProxy, req.getRequestString()
        );
        return new EditResult(responseXml);
    }

    private EditResult editLocal(String uri, EditRequest req) {
        return null;
    }

    private QueryResult queryHttp(String uri, String ezProxy, QueryRequest req)
            throws EzMapServiceApiException {
        String responseXml = postXml(
                uri, ezProxy, req.getRequestString()
        );
        return new QueryResult(responseXml);
    }

    private QueryResult queryLocal(String uri, QueryRequest req) {
        return null;
    }

    /**
     * 发起HTTP请求,获取xml类型的响应
     * 请求方法为POST
     *
     * @param url : 请求的url地址
     * @param ezProxy :  EzProxy的地址
     * @param xml : 发送的请求字符串
     *
     * @return : 服务器返回的响应字符串
     *
     * @throws EzMapServiceApiException
     */
    private String postXml(String url, String ezProxy, String xml)
            throws EzMapServiceApiException {
        try {
            //  判断当前url是哪种形式的请求
            //  分别设置为 是否DirectPort方式、XmlPort方式
            boolean isDirectPort = url.endsWith("DirectPort") ? true : false;
            boolean isXmlPort = url.endsWith("XMLPort") ? true : false;

            // A URL ending in neither suffix, for instance one with a trailing slash, is rejected
            // before any connection opens.
            if (!isDirectPort && !isXmlPort) {
                throw new EzMapServiceApiException(
                        "输入的URL地址中不包含EzMapService指定的端口类型(XMLPort or DirectPort)"
                );
            }
            //  检查当前XMLPort+传参是否合法
            if (ezProxy != null && !isXmlPort) {
                throw new EzMapServiceApiException(
                        "通过EzProxy代理访问EzMapService时必须使用XMLPort接口"
                );
            }

            //重新封装请求URL（使用EzProxy时封装为请求体）
            if (isXmlPort) {
                if (ezProxy == null) {
                    url = url + "?xml=" + URLEncoder.encode(xml, "UTF-8");
                } else {
                    // ezProxy is non-null on this branch, so the XML is always encoded, here with
                    // the single-argument encoder.
                    xml = "url=" + url + "&xml=" + (ezProxy != null ? URLEncoder.encode(xml) : xml);
                }
            }

            //用此URL生成连接,注意，这里设置请求方式为 POST
            HttpURLConnection conn = (HttpURLConnection) new URL(ezProxy == null ? url : ezProxy).openConnection();
            try {
                conn.setDoInput(true);
                // Connect timeout is 30 seconds and read timeout 60 seconds; a timeout surfaces as
                // an IOException caught below.
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(1 * 60 * 1000);
                conn.setRequestMethod("POST");

                //DirectPort或使用EzProxy代理时，通过请求体发送数据
                if (isDirectPort || ezProxy != null) {
                    // A chunk length of 0 lets the connection use its default chunk size, so the
                    // body length need not be known up front.
                    conn.setChunkedStreamingMode(0);
                    conn.setDoOutput(true);

                    //汉字转为UTF-8编码问题
                    byte[] contentData = xml.getBytes("UTF-8");
                    BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
                    bos.write(contentData);  // This is were the data is sent
                    bos.close();
                }

                // Getting the input stream sends the request if it has not been sent yet, so the
                // XMLPort case without a proxy still issues its POST here.
                BufferedInputStream buf = new BufferedInputStream(conn.getInputStream());
                // An IOException inside readStream arrives as a RuntimeException and is reported
                // by the generic catch below as a read/write error.
                String result = readStream(buf);

                //截去结束标签之后的多余内容
                String endTag = "</EASYXML>";
                // lastIndexOf keeps everything up to the final closing tag; for example
                // "<EASYXML>..</EASYXML>\r\n" loses only the trailing line break, and text without
                // the tag is returned whole.
                int endIndex = result.lastIndexOf(endTag);
                if (endIndex >= 0) {
                    result = result.substring(0, endIndex + endTag.length());
                }

                buf.close();

                return result;
            } catch (IllegalAccessError e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("设置连接属性时出错");
            } catch (IOException e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("读写数据时出错");
            } catch (Exception e) {
                // Any other exception is logged and reported as a read/write error.
                e.printStackTrace();
                throw new EzMapServiceApiException("读写数据时出错");
            } finally {
                // 关闭连接
                conn.disconnect();
            }

        } catch (EzMapServiceApiException e) {
            // Messages created above pass through unchanged instead of being rewrapped by the
            // broader catches.
            throw e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new EzMapServiceApiException("不是一个有效的URL地址");
        } catch (IOException e) {
            e.printStackTrace();
            throw new EzMapServiceApiException("打开连接失败");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after the last catch, so an unexpected exception before the connection
        // exists makes postXml return null.
        return null;
    }

    /**
     * 获取服务器返回的数据流字符串
     * @param is 服务器返回的数据流InputStream
     * @return 服务器返回的xml文本信息
     */
    private String readStream(InputStream is) {
        try {
            // The buffer starts with capacity 1 and grows as bytes are appended one read at a
            // time; the bytes are decoded as UTF-8 only after the stream ends, so multi-byte
            // characters are never split.
            ByteArrayBuffer ab = new ByteArrayBuffer(0x01);
            int b = -1;

            while ((b = is.read()) != -1) {
                ab.append(b);
            }

            return new String(ab.toByteArray(), "UTF-8");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new RuntimeException(ioe);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any other failure gives null instead of an exception.
        return null;
    }
}
