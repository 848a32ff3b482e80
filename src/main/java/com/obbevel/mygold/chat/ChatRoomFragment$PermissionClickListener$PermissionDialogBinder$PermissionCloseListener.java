package com.obbevel.mygold.chat;

import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.obbevel.hbq08.R;
import com.tencent.mmkv.MMKV;

import com.kongzue.dialog.v3.CustomDialog;

    public class ChatRoomFragment$PermissionClickListener$PermissionDialogBinder$PermissionCloseListener implements View.OnClickListener {
            public final ChatRoomFragment$PermissionClickListener$PermissionDialogBinder binder;
            public final CustomDialog dialog;

            public ChatRoomFragment$PermissionClickListener$PermissionDialogBinder$PermissionCloseListener(ChatRoomFragment$PermissionClickListener$PermissionDialogBinder binder, CustomDialog dialog) {
                this.binder = binder;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                // With no room info this returns before dismissing, so the dialog stays open.
                if(ChatRoomFragment.getRoomInfo(binder.clickListener.fragment) == null){
                    return;
                }
                // The key uses reqPms read now, not binder.type captured when the dialog opened;
                // the cancel listener uses binder.type.
                MMKV.defaultMMKV(2, null).putLong("checkPermissionTime:"+ ChatRoomFragment.getRoomInfo(binder.clickListener.fragment).reqPms, System.currentTimeMillis()).commit();
                ChatRoomFragment.getBottomBarView(binder.clickListener.fragment).findViewById(R.id.note_box).setVisibility(View.GONE);
                dialog.doDismiss();
                binder.clickListener.fragment.reportClick("cancel", "requirePermission", ImmutableMap.of("type", ""+binder.type));
            }
        }
