/*
 * Keeps one global set of projection, view and model matrices in static fields, plus a stack that
 * saves and restores the model matrix, and also compiles and links GLES 2.0 shader programs.
 * Renderers set the projection with setFrustum and the view with lookAt, and build the model
 * matrix with loadIdentity, translate and rotate between pushMatrix and popMatrix, then read
 * getMvpMatrix for a shader. Every caller shares the same static state, and the GL calls need a
 * current GL context on the calling thread.
 */
package com.zaltetia.android.maps.v3.util;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Stack;

public class MatrixStack {

	/**
	 * A projection matrix of projection transform, that represents the surface being viewed in relation to
	 * the viewer's eye. This matrix is used by OpenGL to project and clip object onto a 2D plane for the 
	 * final rendering step.
	 */
	private static float[] projectionMatrix = new float[16];

	/**
	 * A matrix of viewing transform, that represents the position of the viewer's eye in relation 
	 * to the surface being viewed.
	 */
	private static float[] viewMatrix = new float[16];

	/**
	 * A matrix of model transform that represents the position of the drawn object in relation to the viewer's eye. 
	 * The model transformation matrix is saved and restored by the matrix stack.
	 */
	private static float[] modelMatrix = new float[16];

	/**
	 * The model-view-projection matrix.
	 */
	private static float[] mvpMatrix = new float[16];

	/**
	 * Holds saved copies of the model matrix; pushMatrix stores a clone, so later changes to
	 * modelMatrix do not alter what was saved.
	 */
	private static Stack<float[]> matrixStack = new Stack<float[]>();
	
    /**
     * Returns the shader handle, or 0 if creation or compilation fails; a failed shader is deleted
     * after its info log is written, so callers need only test for 0.
     */
    private static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if ( 0 != shader ) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            
            if (0 == compiled[0]) {
            	Log.e("loadShader", "Could not compile shader " + shaderType + ":");
                Log.e("loadShader", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
	
    /**
     * Returns a linked program handle, or 0 when compiling, attaching or linking fails.
     */
    public static int createProgram(String vertexShader, String fragmentShader) {
        
    	int programHandle = 0;
    	int vertexShaderHandle = 0;
    	int fragmentShaderHandle = 0;
    	
    	vertexShaderHandle = MatrixStack.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
    	if (0 == vertexShaderHandle) {
    		return 0;
    	}

    	fragmentShaderHandle = MatrixStack.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
    	if (0 == fragmentShaderHandle) {
    		GLES20.glDeleteShader(vertexShaderHandle);
    		return 0;
    	}
    	
    	programHandle = GLES20.glCreateProgram();
        if (0 != programHandle) {
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            if (0 != MatrixStack.checkGlError("createProgram", "glAttachShader")) {
                GLES20.glDeleteShader(vertexShaderHandle);
                GLES20.glDeleteProgram(programHandle);
            	return 0;
            }
            
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            if (0 != MatrixStack.checkGlError("createProgram", "glAttachShader")) {
                GLES20.glDeleteShader(fragmentShaderHandle);
                GLES20.glDeleteProgram(programHandle);
            	return 0;
            }
            
            GLES20.glLinkProgram(programHandle);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
            	Log.e("createProgram", "Could not link program: ");
                Log.e("createProgram", GLES20.glGetProgramInfoLog(programHandle));
                GLES20.glDeleteProgram(programHandle);
            	programHandle = 0;
            }
        }
        // Deleting attached shaders only flags them, and GL frees them when the program is
        // deleted, so a linked program keeps working; if glCreateProgram returned 0 this frees
        // both shaders and 0 is returned.
        GLES20.glDeleteShader(fragmentShaderHandle);
        GLES20.glDeleteShader(vertexShaderHandle);
        
        return programHandle;
    }

    /**
     * Logs all pending GL errors and returns the last one, or GL_NO_ERROR if there was none.
     */
    public static int checkGlError(String tag, String op) {
    	int lastError = GLES20.GL_NO_ERROR;
    	int error = GLES20.GL_NO_ERROR;
        // glGetError returns one error flag per call, so the loop drains all pending flags;
        // otherwise a stale error would be blamed on a later operation.
        while (GLES20.GL_NO_ERROR != (error = GLES20.glGetError())) {
            Log.e(tag, op + ": glError " + error);
            lastError = error;
        }
        return lastError;
    }

    /**
     * Computes projection * view * model. multiplyMM needs an output array separate from its
     * inputs, hence the temporary mvMatrix. The shared mvpMatrix array is returned and overwritten
     * by the next call.
     */
    public static float[] getMvpMatrix() {
		float[] mvMatrix = new float[16];
		Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);
		return mvpMatrix;
    }
    
    /**
     * These getters return the live arrays, so writing through them changes the shared state.
     */
    public static float[] getModelMatrix() {
		return modelMatrix;
    }

    public static float[] getProjectionMatrix() {
		return projectionMatrix;
    }
    
    public static float[] getViewMatrix() {
		return viewMatrix;
    }
    
	public static void pushMatrix() {
		matrixStack.push(modelMatrix.clone());
	}

	/**
	 * Replaces the array object, so a reference taken earlier from getModelMatrix no longer
	 * follows the model matrix; popping an empty stack throws EmptyStackException.
	 */
	public static void popMatrix() {
		modelMatrix = matrixStack.pop();
	}

	
    /**
     * Multiplies each group of 4 floats (x, y, z, w) in place by the model matrix; floats past the
     * last full group are left untouched, e.g. a length of 10 transforms two points and keeps the
     * last two values.
     */
    public static void transformPoints(float[] c) {
    	
    	if (c == null || c.length < 4)
    		return;
    	
    	int numC = c.length / 4;
    	float[] clone = new float[4];
    	
    	for (int i = 0; i < numC; ++i) {
    		clone[0] = c[i * 4 + 0];
    		clone[1] = c[i * 4 + 1];
    		clone[2] = c[i * 4 + 2];
    		clone[3] = c[i * 4 + 3];
			
			// The result goes to clone because multiplyMV's output must not overlap its input
			// vector in c.
			Matrix.multiplyMV(clone, 0, modelMatrix, 0, c, i * 4);
			c[i * 4 + 0] = clone[0];
			c[i * 4 + 1] = clone[1];
			c[i * 4 + 2] = clone[2];
			c[i * 4 + 3] = clone[3];
    	}
    }

    /**
     * Works like transformPoints with a caller-supplied 16-float column-major matrix; a null or
     * wrong-sized matrix leaves c unchanged.
     */
    public static void transformPointsBy(float[] c, float[] matrix) {
    	if (c == null || c.length < 4 || matrix == null || matrix.length != 16)
    		return;
    	
    	int numC = c.length / 4;
    	float[] clone = new float[4];
    	
    	for (int i = 0; i < numC; ++i) {
    		clone[0] = c[i * 4 + 0];
    		clone[1] = c[i * 4 + 1];
    		clone[2] = c[i * 4 + 2];
    		clone[3] = c[i * 4 + 3];
			
			Matrix.multiplyMV(clone, 0, matrix, 0, c, i * 4);
			c[i * 4 + 0] = clone[0];
			c[i * 4 + 1] = clone[1];
			c[i * 4 + 2] = clone[2];
			c[i * 4 + 3] = clone[3];
    	}
    }

    /**
     * Maps groups of 3 floats (x, y, z) through the inverse of the model matrix, taking w as 1 and
     * dropping the resulting w, so no perspective divide is done; a singular model matrix leaves c
     * unchanged.
     */
    public static void inverseTransformPoints(float[] c) {
    	
    	if (c == null || c.length < 3)
    		return;
    	
		float[] invertMatrix = new float[16];
		if (false == Matrix.invertM(invertMatrix, 0, modelMatrix, 0)) {
			return;
		}
		
    	int numC = c.length / 3;
    	float[] clone = new float[4];
    	
    	for (int i = 0; i < numC; ++i) {
    		clone[0] = c[i * 3];
    		clone[1] = c[i * 3 + 1];
    		clone[2] = c[i * 3 + 2];
    		clone[3] = 1.0f;
			
			// clone.clone() gives multiplyMV a separate input, since its result and input must not
			// overlap.
			Matrix.multiplyMV(clone, 0, invertMatrix, 0, clone.clone(), 0);
			c[i * 3 + 0] = clone[0];
			c[i * 3 + 1] = clone[1];
			c[i * 3 + 2] = clone[2];
    	}
    }
    
    /**
     * The angle is in degrees about the axis (x, y, z), and the rotation is multiplied onto the
     * right of the model matrix.
     */
    public static void rotate(float angle, float x, float y, float z) {
    	Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    public static void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, 
        float centerY, float centerZ, float upX, float upY, float upZ) {
    	Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }
    
    public static void loadIdentity() {
    	Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Sets a perspective projection; near and far must be positive and unequal.
     */
    public static void setFrustum(float left, float right, float bottom, float top, 
            float near, float far) {
    	Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }
    
    /**
     * Post-multiplies a translation, so it acts before any transforms already in the model matrix.
     */
    public static void translate(float x, float y, float z) {
    	Matrix.translateM(modelMatrix, 0, x, y, z);
    }
}
