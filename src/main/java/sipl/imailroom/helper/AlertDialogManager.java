package sipl.imailroom.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentevo.imailroom.R;

import sipl.imailroom.IMailRoomInterfaces.ICustomClickListener;

/**
 * Shows the screens' message dialogs: a title, a message, OK and, when asked, Cancel.
 */
public class AlertDialogManager {
    Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * OK closes the dialog and then runs onOk, which may be null. Cancel only closes it.
     */
    public void showDialog(String title, String message, boolean withCancel,
                           final ICustomClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.fail);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onOk != null) {
                    onOk.onClick();
                }
            }
        });
        if (withCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.create().show();
    }
}
