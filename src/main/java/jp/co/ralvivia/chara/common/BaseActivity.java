/*
 * Shared helpers for the app's activities: a spinner progress dialog kept in one field, short
 * toasts, and one-button alert dialogs. The toast and alert helpers each come in a literal-string
 * form and a resource-id form. The field pd links the two progress methods, because
 * startProgressDialog stores the dialog it shows and stopProgressDialog dismisses and clears it.
 */
package jp.co.ralvivia.chara.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Activityに対しての共通処理を行う<br>
 *
 */
public abstract class BaseActivity extends Activity {

    public static final int MYCHARA_GALLERY_ACT = 10;

    /**
     * Set by startProgressDialog and nulled by stopProgressDialog, so calling stop when no dialog
     * is open does nothing.
     */
    protected ProgressDialog pd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    /**
     * プログレスダイアログの開始
     *
     */
    protected void startProgressDialog(String message, Context context) {
        // Built on the given context rather than this activity, then shown at once with an
        // indeterminate spinner.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(message);
        pd.show();
    }
    
    /**
     * プログレスダイアログの終了
     *
     */
    protected void stopProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
    
    /**
     * メッセージ表示
     *
     */
    protected void showToastMessage(String message) {
        // Uses the activity itself as context and shows the text for the short toast duration.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * メッセージ表示
     *
     */
    protected void showToastMessage(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * アラートダイアログの表示
     *
     */
    protected void showAlertDialog(String message, String trueButton) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        
        alertDialogBuilder.setMessage(message);
        
        // The click listener does nothing, since the dialog closes itself when its button is
        // pressed.
        alertDialogBuilder.setPositiveButton(trueButton,
                                             new DialogInterface.OnClickListener() {
                // YESがクリックされた時の処理
                public void onClick(DialogInterface dialog, 
                                    int which) {
                }
        });
        
        // Cancelable, so the back key also closes the dialog without running any callback.
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    
    /**
     * アラートダイアログの表示
     *
     */
    protected void showAlertDialog(int textId, int trueBtnTextId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Same dialog as the string version, except that the message and button text are resource
        // ids resolved by the builder.
        alertDialogBuilder.setMessage(textId);
        
        alertDialogBuilder.setPositiveButton(trueBtnTextId,
        									 new DialogInterface.OnClickListener() {
                // YESがクリックされた時の処理
                public void onClick(DialogInterface dialog,
                                    int which) {
                }
        });
        
        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
