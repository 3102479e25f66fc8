/*
 * Drives capture on the camera held by the CamPreview base in three ways: focus only, focus and
 * then shoot, or shoot at once. The JPEG result is saved to a fixed temporary file. Focus requests
 * hand off to inner callbacks that wait autofocusWaitTime milliseconds before acting. The field is
 * read when the callback runs, so a setAFWaitTime call made before then applies to that request.
 * Each shot builds fresh shutter, raw and JPEG callbacks, and only the JPEG one does real work. It
 * notifies the SnapshotAct through CompleteTakePicture once the file is written.
 */
package jp.co.ralvivia.chara.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.ralvivia.chara.SnapshotAct;
import jp.co.ralvivia.chara.common.DBG;
import jp.co.ralvivia.chara.common.Params;
import jp.co.ralvivia.chara.common.Utils;

/**
 * カメラプレビュークラス
 * プレビューセットアップ./shutterを行う
 *
 */
public class AutoFocusPreview extends CamPreview{
    /**
     * Receives CompleteTakePicture after a JPEG has been written, and is set once in the
     * constructor.
     */
    SnapshotAct snapshotAct;

    /**
     * Delay in milliseconds between the focus result and the next step; at 600 a focus-then-shoot
     * request waits 0.6 s before takePicture.
     */
    private int autofocusWaitTime = 600;

    /**
     * コンストラクタ
     * @param context
     */
    public AutoFocusPreview(Context context, SnapshotAct caller) {
        super(context);
        snapshotAct = caller;
    }

    /**
     * ウェイトタイム変更(オートフォーカスはちゃんと焦点が合うまで少し待つ必要がある
     */
    public void setAFWaitTime(int milsec) {
    	autofocusWaitTime = milsec;
    }

    /**
     * オートフォーカス
     */
    public void autoFocus() {
        // The callback releases the focus lock after the wait, so no picture is taken on this
        // path.
        camera.autoFocus(new AutoFocusCallbackOnlyAF());
    }
    
    /**
     * オートフォーカスキャンセル
     */
    public void canselAutofocus() {
    	camera.cancelAutoFocus();
    }

    /**
     * オートフォーカス後シャッター
     */
    public void autoFocusShutter() {
        camera.autoFocus(new AutoFocusCallbackAFST());
    }

    /**
     * シャッター
     */
    public void haiCheese(){
        Camera.ShutterCallback shutterCallback = new ShutterCallbackAF();
        Camera.PictureCallback rawCallback = new RawPictureCallbackAF();
        Camera.PictureCallback jpegCallback = new JpegPictureCallbackAF();
        // Shoots without focusing first, and the result goes to the same JPEG saving path as
        // autoFocusShutter.
        camera.takePicture(shutterCallback, 
                           rawCallback, 
                           jpegCallback);
    }

    /**
     * オートフォーカスのキャンセル
     */
    void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    private class AutoFocusCallbackAFST implements Camera.AutoFocusCallback {
        /**
         * The focus result f is not checked, so the picture is taken after both a successful and a
         * failed focus.
         */
        public void onAutoFocus(boolean f, Camera camera) {
            Camera.ShutterCallback shutterCallback = new ShutterCallbackAF();
            Camera.PictureCallback rawCallback = new RawPictureCallbackAF();
            Camera.PictureCallback jpegCallback = new JpegPictureCallbackAF();
            try {
				// An interrupt ends the wait early and is swallowed, so the next step still runs.
				Thread.sleep(autofocusWaitTime);
			} catch (InterruptedException e) {
			}
            camera.takePicture(shutterCallback, 
                               rawCallback, 
                               jpegCallback);
        }
    }

    private class AutoFocusCallbackOnlyAF implements Camera.AutoFocusCallback {
        public void onAutoFocus(boolean f, Camera camera) {
            try {
				Thread.sleep(autofocusWaitTime);
			} catch (InterruptedException e) {
			}
            // After the wait, focus is cancelled through the callback's camera and then through
            // the preview's own field, which unlocks the camera for a later request.
            camera.cancelAutoFocus();
            AutoFocusPreview.this.camera.cancelAutoFocus();
        }
    }

    private class RawPictureCallbackAF implements Camera.PictureCallback {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("TEST", "onPictureTaken: raw: data=" + data);
        }
    }

    private class JpegPictureCallbackAF implements Camera.PictureCallback {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("TEST", "onPictureTaken: jpeg: data=" + data);
            
            FileOutputStream  out = null;  

            try {  
                String path = Params.sdPath+Params.rootDir;
                File folder = new File(path);
                // Makes sure the save folder is a directory. A missing folder is created, and a
                // non-directory entry at that path is replaced by the folder.
                if(Utils.existsFile(path)){
                    if(folder.isDirectory()){
                        // ok!
                    }else{
                        folder.delete();
                        folder.mkdirs();
                    }
                }else{
                    folder.mkdirs();  
                }
                
                // Every shot targets the same path, so each new picture replaces the last, and an
                // existing file is deleted and recreated empty before writing.
                path = Params.sdPath+Params.rootDir+Params.tmpfile;
                File file = new File(path);
                if(Utils.existsFile(path)){
                    file.delete();
                    file.createNewFile();
                }else{
                    file.createNewFile();
                }
                DBG.LogOut(3, "tmp path",":"+path); 
                out = new FileOutputStream(path);
                out.write(data);
                // Reached only if the write succeeds; an IOException during folder, file or stream
                // setup skips this and only prints the trace.
                snapshotAct.CompleteTakePicture();
            } catch (IOException e) {  
                e.printStackTrace();  
            } finally {  
                if (out != null) {  
                    try {  
                        out.close();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                }  
            }  
        }
    }

    private class ShutterCallbackAF implements Camera.ShutterCallback {
        public void onShutter() {
            Log.d("TEST", "onShutter");
        }
    }
    

}
