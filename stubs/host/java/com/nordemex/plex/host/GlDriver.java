package com.nordemex.plex.host;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL thread and the GPU: GLSurfaceView never runs its renderer under Robolectric, so this calls the
 * battle renderer itself, onSurfaceChanged before the first frame and again after the screen resumes (as Android does
 * after GLSurfaceView.onResume), and onDrawFrame per frame, on a GL10 proxy that draws nothing and returns defaults
 * (glGen* hand out increasing names).
 */
public class GlDriver {

	private static final Map<GLSurfaceView, GlDriver> DRIVERS = new WeakHashMap<GLSurfaceView, GlDriver>();

	private final GLSurfaceView view;

	private boolean changed;

	private int names;

	/** GL10 stand-in */
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().startsWith("glGen") && args != null && args.length == 3 && args[1] instanceof int[]) {
						int[] out = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							out[(Integer) args[2] + i] = ++names;
						}
					}
					Class<?> t = method.getReturnType();
					if (t == boolean.class) {
						return false;
					} else if (t == int.class) {
						return 0;
					} else if (t == float.class) {
						return 0f;
					} else if (t == String.class) {
						return "";
					}
					return null;
				}
			});

	private GlDriver(GLSurfaceView view) {
		this.view = view;
	}

	/** ビューごとのドライバ */
	public static synchronized GlDriver of(GLSurfaceView view) {
		GlDriver driver = DRIVERS.get(view);
		if (driver == null) {
			driver = new GlDriver(view);
			DRIVERS.put(view, driver);
		}
		return driver;
	}

	/** 画面の再開: the surface comes back, and onSurfaceChanged runs again before the next frame */
	public void surfaceBack() {
		changed = false;
	}

	/** ビューのレンダラ */
	public GLSurfaceView.Renderer renderer() throws Exception {
		Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		return (GLSurfaceView.Renderer) f.get(view);
	}

	/** Nフレーム描画 */
	public void frames(int n) throws Exception {
		GLSurfaceView.Renderer renderer = renderer();
		if (!changed) {
			changed = true;
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, view.getWidth() > 0 ? view.getWidth() : 1080, view.getHeight() > 0 ? view.getHeight() : 1920);
		}
		for (int i = 0; i < n; i++) {
			renderer.onDrawFrame(gl);
		}
	}
}
