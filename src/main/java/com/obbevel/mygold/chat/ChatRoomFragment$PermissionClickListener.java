package com.obbevel.mygold.chat;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.hbq08.R;

import com.kongzue.dialog.v3.CustomDialog;

/**
 * Opens the permission dialog from the bottom bar note; without room info it hides the note
 * instead.
 */
public class ChatRoomFragment$PermissionClickListener implements View.OnClickListener {
    public final ChatRoomFragment fragment;

    public ChatRoomFragment$PermissionClickListener(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        if(ChatRoomFragment.getRoomInfo(fragment) == null){
            ChatRoomFragment.getBottomBarView(fragment).findViewById(R.id.note_box).setVisibility(View.GONE);
            return;
        }
        String pmsTitle2 = ChatRoomFragment.getRoomInfo(fragment).pmsTitle2;
        String pmsDesc2 = ChatRoomFragment.getRoomInfo(fragment).pmsDesc2;
        // reqPms chooses what the main button does: 1 opens permission settings, 2 requests
        // install permission.
        int type = ChatRoomFragment.getRoomInfo(fragment).reqPms;
        CustomDialog.show((AppCompatActivity) fragment.getActivity(), R.layout.dialog_require_notify,
                new ChatRoomFragment$PermissionClickListener$PermissionDialogBinder(this,pmsTitle2, pmsDesc2, type));
    }
}
