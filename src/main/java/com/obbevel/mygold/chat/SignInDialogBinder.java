/*
 * Fills the sign-in result dialog from a GetSignInInfoRes: button, description, title and amount
 * text come from the response, with null shown as empty text. The close view gets a
 * SignInDialogCloseListener and the button a SignInAdClickListener. Each listener receives this
 * binder, whose public fields expose the callback and response, together with the dialog.
 */
package com.obbevel.mygold.chat;

import android.view.View;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.obbevel.hbq08.R;
import com.obbevel.mygold.chat.service.ChatsServiceBackend;

import com.kongzue.dialog.v3.CustomDialog;

public class SignInDialogBinder implements CustomDialog.OnBindView {
    public final SignInCallback callback;
    public final ChatsServiceBackend.GetSignInInfoRes signInInfo;

    public SignInDialogBinder(SignInCallback callback, ChatsServiceBackend.GetSignInInfoRes signInInfo) {
        this.callback = callback;
        this.signInInfo = signInInfo;
    }

    @Override
    public void onBind(CustomDialog dialog, View dialogView) {
        dialogView.findViewById(R.id.close).setOnClickListener(new SignInDialogCloseListener(this, dialog));
        TextView open = dialogView.findViewById(R.id.button);
        TextView desc = dialogView.findViewById(R.id.desc);
        // The title view is found by the id from butterknife's R class rather than the app's R, so
        // the layout's title must carry that id.
        TextView title = dialogView.findViewById(butterknife.R.id.title);
        TextView amount = dialogView.findViewById(R.id.amount);
        open.setText(Strings.nullToEmpty(signInInfo.button));
        desc.setText(Strings.nullToEmpty(signInInfo.desc));
        title.setText(Strings.nullToEmpty(signInInfo.title));
        amount.setText(Strings.nullToEmpty(signInInfo.amount));
        open.setOnClickListener(new SignInAdClickListener(this, dialog));
    }
}
