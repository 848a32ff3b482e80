/*
 * Handles a click for the chat room fragment. Without room info it hides the bottom bar's note_box
 * and stops. Otherwise it shows the dialog_require_notify layout, bound by a
 * PermissionDialogBinder built from the room's pmsTitle2, pmsDesc2 and reqPms.
 */
package com.obbevel.mygold.chat;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.hbq08.R;

import com.kongzue.dialog.v3.CustomDialog;

public class PermissionClickListener implements View.OnClickListener {
    public final ChatRoomFragment fragment;

    public PermissionClickListener(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        if(fragment.roomInfo == null){
            fragment.bottomBar.findViewById(R.id.note_box).setVisibility(View.GONE);
            return;
        }
        String pmsTitle2 = fragment.roomInfo.pmsTitle2;
        String pmsDesc2 = fragment.roomInfo.pmsDesc2;
        int type = fragment.roomInfo.reqPms;
        // The fragment's activity must be an AppCompatActivity for this cast to hold.
        CustomDialog.show((AppCompatActivity) fragment.getActivity(), R.layout.dialog_require_notify,
                new PermissionDialogBinder(this,pmsTitle2, pmsDesc2, type));
    }
}
