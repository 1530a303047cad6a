/*
 * Shows the forced-offline dialog with the stored phone number masked, then acts on the user's
 * choice. Confirm opens LoginActivity marked as a re-login, and cancel finishes the activity only
 * if setCancle(true) was called first. showDialog needs the two-argument constructor, because the
 * no-argument one leaves dialogHelper null.
 */
package com.garbezo.cch.training.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.utils.DialogHelper;

public class OffLineUtils implements DialogHelper.DialogClickListener {

    private Activity activity ;
    private Context context ;
    private DialogHelper dialogHelper ;
    private boolean isCancle = false ;

    public OffLineUtils() {
    }

    public OffLineUtils(Context context,Activity activity) {
        this.context = context;
        this.activity = activity ;
        dialogHelper = new DialogHelper();
    }

    public void showDialog(){
        String userphone = App.getSharedPreferences().getString("userMobile","") ;
        if(!userphone.isEmpty()){
            // Masks the middle four of eleven consecutive digits, so 12345678901 becomes
            // 123****8901. An empty stored number shows no dialog at all.
            String newPhone = userphone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            String contents = "您的账号"+newPhone+"在另一地点登录，您被迫下线。";
            dialogHelper.customAccountDialog(context, contents, this);
        }
    }

    public void reLogin(){
        Intent intent = new Intent(context, LoginActivity.class) ;
        intent.putExtra("type","reLogin") ;
        context.startActivity(intent);
    }

    @Override
    public void onClickCancel() {
        if(isCancle){
            activity.finish();
        }
    }

    @Override
    public void onClickDialogConfirm() {
        reLogin();
    }

    public boolean isCancle() {
        return isCancle;
    }

    public void setCancle(boolean cancle) {
        isCancle = cancle;
    }
}
