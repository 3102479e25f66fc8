/*
 * Base class for the app's Robolectric tests. Before each test it starts a local HttpServer (once
 * per JVM), points twitter4j's OAuth endpoints at it, routes every other host through it as a
 * proxy, and runs AsyncTask work inline. It also clears DBConnection's static dbConnection field,
 * mounts external storage with free space, and deletes the app's root folder. The JpegCamera
 * shadow hands cameraJpeg to picture callbacks. The static helpers drive the screens: startApp,
 * next, returnResult, surfaceUp, shoot and openTrim chain the camera flow, and dialog and press
 * work the latest AlertDialog.
 */
package jp.co.ralvivia.chara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import jp.co.ralvivia.chara.camera.AutoFocusPreview;
import jp.co.ralvivia.chara.common.DBConnection;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Shared set-up: the app starts from its launch intent on mounted storage with a fresh database,
 * and every HTTP request goes to a small server on this machine (the outside servers can't be had).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestBase.JpegCamera.class)
public abstract class AppTestBase {
	/**
	 * The app's root folder on external storage, which setUpApp deletes before every test.
	 */
	static final String ROOT = Params.sdPath + Params.rootDir;
	static final String GALLERY = "/data/jp.co.ralvivia.chara/gallery/";

	/** Body of the news feed; null answers 500. */
	static volatile String newsFeed;
	/**
	 * Static so one server, with its port, system properties and proxy, stays in place across all
	 * tests in the JVM.
	 */
	private static HttpServer server;

	/** Bytes the camera hands to the JPEG callback. */
	static byte[] cameraJpeg = new byte[0];

	/**
	 * Calls the shutter callback and then the jpeg callback synchronously inside takePicture; the
	 * raw callback is never called.
	 */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		@RealObject private Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			if (shutter != null) {
				shutter.onShutter();
			}
			if (jpeg != null) {
				// real is the Camera instance this shadow stands behind, passed on as the
				// callback's camera argument.
				jpeg.onPictureTaken(cameraJpeg, real);
			}
		}
	}

	@Before
	public void setUpApp() throws Exception {
		startServer();
		// Each test starts with the feed answering 500 unless the test sets a body.
		newsFeed = null;
		// Background work runs at once on the calling thread; onPostExecute is still posted to the
		// main looper and runs when idle() drains it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Field db = DBConnection.class.getDeclaredField("dbConnection");
		db.setAccessible(true);
		// The target is null because the field is static, so the app's next database access cannot
		// reuse the instance an earlier test left behind.
		db.set(null, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory 10000 available blocks, so isWritableSD sees free
		// space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		// Each test starts without the files earlier tests saved under ROOT.
		Utils.delete(new File(ROOT));
	}

	private static synchronized void startServer() throws IOException {
		if (server != null) {
			return;
		}
		// Port 0 lets the system choose a free port, which is read back through getAddress; a
		// backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", AppTestBase::serve);
		server.start();
		final InetSocketAddress addr = server.getAddress();
		String base = "http://localhost:" + addr.getPort();
		// twitter4j reads its endpoints from these once, before its first use
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		// localhost is reached directly, and every other host goes through the local server used
		// as an HTTP proxy, so requests for outside addresses such as the news feed arrive at
		// serve too, which then matches them on their path alone.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList("localhost".equals(uri.getHost()) ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, addr));
			}

			// Proxy failures are ignored; the failing request reports its own error.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// The request body is read in full before the reply, both so the access-token check can
		// inspect it and so the exchange completes cleanly.
		String request = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		String body = null;
		// Matched with endsWith because a proxied request keeps the feed's full path.
		if (path.endsWith("/news/android.json")) {
			body = newsFeed;
		} else if (path.equals("/oauth/request_token")) {
			body = "oauth_token=req&oauth_token_secret=reqsecret&oauth_callback_confirmed=true";
		} else if (path.equals("/oauth/access_token")) {
			// Only a request whose body contains oauth_verifier=verifier gets tokens; anything
			// else gets 500, which makes AccessTokenTask fail and the screen cancel.
			body = request.contains("oauth_verifier=verifier")
					? "oauth_token=1-access&oauth_token_secret=accesssecret&user_id=1&screen_name=chara" : null;
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
		// For HttpExchange, a length of -1 means no body at all, whereas 0 would mean a chunked
		// body of unknown length.
		ex.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does. */
	static SnapshotAct startApp() throws Exception {
		// The launcher activity is resolved from the manifest, so the cast below fails if it is
		// not SnapshotAct.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, resume and makes the window visible, so views are laid out
		// before the test looks at them.
		return (SnapshotAct) Robolectric.buildActivity(cls, launch).setup().get();
	}

	/** Opens the screen that {@code from} has just started, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next
		// activity that was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		// Drains the main looper so tasks posted during create, such as onPostExecute, have run.
		idle();
		return act;
	}

	/** Hands what {@code child} finished with back to {@code parent}. */
	static void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult matches child.getIntent() against the intents parent started to find the
		// request code, so child must have been built from that intent, as next does.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is an AlertDialog that is still showing.
		assertTrue(d instanceof AlertDialog && d.isShowing());
		return (AlertDialog) d;
	}

	static void press(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		dialog().getButton(which).performClick();
		idle();
	}

	static Camera camera(SnapshotAct act) throws Exception {
		// The camera field is declared in CamPreview, AutoFocusPreview's superclass, and is
		// protected, so it is read through reflection.
		Field f = AutoFocusPreview.class.getSuperclass().getDeclaredField("camera");
		f.setAccessible(true);
		return (Camera) f.get(preview(act));
	}

	static AutoFocusPreview preview(SnapshotAct act) {
		// The preview is the only view SnapshotAct.onCreate adds to llcamera, so it is child 0.
		return (AutoFocusPreview) ((ViewGroup) act.findViewById(R.id.llcamera)).getChildAt(0);
	}

	/** Brings the preview surface up, as the device does once the screen shows. */
	static void surfaceUp(SnapshotAct act) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview(act)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			// surfaceChanged needs surfaceCreated to have run first; otherwise the camera is still
			// null and the preview is never started.
			cb.surfaceChanged(holder, 0, 320, 400);
		}
	}

	/** Shoots a landscape photo in one colour, as the camera delivers it. */
	static void shoot(SnapshotAct act, int color) throws Exception {
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Quality 95 shifts the colour slightly, which near() tolerates.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		cameraJpeg = jpeg.toByteArray();
		surfaceUp(act);
		// The shutter only starts focusing; success is delivered by invokeAutoFocusCallback, and
		// any takePicture made from that callback gets cameraJpeg at once through JpegCamera.
		act.findViewById(R.id.button_shutter).performClick();
		Camera camera = camera(act);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
	}

	/** From the start through the shutter to the trim screen. */
	static FreeTrimAct openTrim(SnapshotAct camera) throws Exception {
		shoot(camera, Color.BLUE);
		return next(camera, FreeTrimAct.class);
	}

	/**
	 * Alpha must match exactly, and each colour channel may differ by up to 39. For expected blue
	 * (0,0,255), an actual (10,5,230) passes, while (0,0,215) fails.
	 */
	static boolean near(int expected, int actual) {
		return Color.alpha(actual) == Color.alpha(expected)
				&& Math.abs(Color.red(actual) - Color.red(expected)) < 40
				&& Math.abs(Color.green(actual) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(actual) - Color.blue(expected)) < 40;
	}
}
