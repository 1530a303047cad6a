/*
 * Runs a slider puzzle check in a dialog. On creation it fetches two Base64 images and a key from
 * the server, decodes them into a background and a movable piece, and shows them in a VerifyView.
 * Dragging the seek bar moves the piece, and releasing it posts the piece's x-offset together with
 * the key. If the server's result code is 0, the listener gets the key and the dialog closes;
 * otherwise a hint animates and the slider resets so the user can try again. The isDown and
 * isResponse flags decide whether a drag counts, and imgXyMapkey ties the image fetch to the
 * check.
 */
package com.garbezo.cch.training.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.PVBean;
import com.garbezo.cch.training.net.BaseBean;
import com.garbezo.cch.training.utils.ToastUtils;
import com.garbezo.cch.training.view.TextSeekbar;
import com.garbezo.cch.training.view.VerifyView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PictureVerificationDialogFragment extends DialogFragment {
    private static final String TAG = "PictureVerificationDialogFragment";
    private VerifyView verifyView;
    private TextSeekbar seekbar;
    private TextView txtReset;
    private TextView txtCancle;
    private TextView hint;
    /**
     * True while the current drag is accepted, so its progress moves the piece and its release is
     * submitted.
     */
    private boolean isResponse;
    /**
     * Set when a touch starts, so the first progress change of each drag decides whether that drag
     * is accepted.
     */
    private boolean isDown;
    /**
     * Key from the last successful image fetch; the check request sends it back and it goes to the
     * success listener.
     */
    private long imgXyMapkey;
    private CallBackLinstener callBackLinstener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflates with a null parent because the AlertDialog builder supplies the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_picture_verification_dialog, null, false);
        verifyView = (VerifyView) view.findViewById(R.id.verifyView1);
        seekbar = (TextSeekbar) view.findViewById(R.id.seekbar);
        txtReset = (TextView) view.findViewById(R.id.txt_reset);
        txtCancle = (TextView) view.findViewById(R.id.txt_cancle);
        hint = (TextView) view.findViewById(R.id.hint);

        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetView();
            }
        });
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureVerificationDialogFragment.this.dismiss();
            }
        });
        setLinstener();
        // The image request is asynchronous, so the dialog opens at once and the images appear
        // when the reply arrives.
        getImage();
        return builder.setView(view).create();
    }

    private void setLinstener() {
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag only counts if it started near the left edge
                if (isDown) {
                    isDown = false;
                    // For example, a drag whose first progress value is 5 is accepted and moves
                    // the piece, while one starting at 40, such as a tap in the middle of the
                    // track, is rejected and snaps back to 0 on every change.
                    if (progress > 10) {
                        isResponse = false;
                    } else {
                        isResponse = true;
                    }
                }

                if (isResponse) {
                    // Scales progress by 0.01, so a progress of 50 passes 0.5 to the view.
                    verifyView.setMove(0.01 * progress);
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDown = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rejected drags send no check request.
                if (isResponse) {
                    checkData(verifyView.getMoveX());
                }
            }
        });

    }

    private void getImage() {
        // Both timeouts are 15000 ms, that is 15 seconds.
        RequestParams requestParams = new RequestParams("https://training.example:9001/avctraining/util/img/verify");
        requestParams.setConnectTimeout(15000);
        requestParams.setReadTimeout(15000);
        Log.d(TAG, " RequestParams " + requestParams.toString());

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PVBean pvBean = new Gson().fromJson(result, PVBean.class);
                // If Gson returns null, for example on an empty body, or the reply has no images,
                // such as an error reply, the previous bitmaps and key stay in place.
                if (pvBean != null && pvBean.getNewImage() != null && pvBean.getOriCopyImage() != null) {
                    Bitmap imageBitmap;
                    String newImage = pvBean.getNewImage();
                    String oriCopyImage = pvBean.getOriCopyImage();
                    imgXyMapkey = pvBean.getImgXyMapkey();

                    // The oriCopyImage field becomes the background and newImage becomes the
                    // piece; setReDraw then redraws the view with both.
                    byte[] imageBytes = Base64.decode(oriCopyImage.getBytes(), Base64.DEFAULT);
                    imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    verifyView.setImageBitmap(imageBitmap);

                    byte[] shapeBytes = Base64.decode(newImage.getBytes(), Base64.DEFAULT);
                    Bitmap shapeBitmap = BitmapFactory.decodeByteArray(shapeBytes, 0, shapeBytes.length);
                    verifyView.setShapeBitmap(shapeBitmap);
                    verifyView.setReDraw();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed fetch is only logged, and any earlier images and key stay in place.
                Log.e(TAG, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void checkData(int pos) {
        RequestParams requestParams = new RequestParams("https://training.example:9001/avctraining/util/img/check");
        requestParams.setConnectTimeout(15000);
        requestParams.setReadTimeout(15000);
        // Both values are sent as decimal strings: the piece's x-offset read from the view, and
        // the key from the last fetch.
        requestParams.addBodyParameter("X", String.valueOf(pos));
        requestParams.addBodyParameter("XyMapkey", String.valueOf(imgXyMapkey));

        Log.d(TAG, " RequestParams " + requestParams.toString());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, " onSuccess : " + result);
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                if (baseBean != null) {
                    // A result code of 0 means the position was accepted; any other code counts as
                    // a miss.
                    if (baseBean.getResCode() == 0) {
                        ToastUtils.showTextOnCenter("验证成功");
                        if (callBackLinstener != null) {
                            callBackLinstener.onSucess(imgXyMapkey);
                        }
                        // Closes the dialog after the listener has received the key.
                        PictureVerificationDialogFragment.this.dismiss();
                    } else {
                        hint.setVisibility(View.VISIBLE);
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
                        Long duration = shakeAnimation.getDuration();
                        shakeAnimation.setDuration(duration);
                        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                hint.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                hint.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The hint stays visible until the animation ends, when the listener hides
                        // it.
                        hint.setAnimation(shakeAnimation);
                        // Only the slider resets; the same image and key stay in use, so the user
                        // retries the same puzzle.
                        resetMove();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, ex.getMessage());
                // A network failure also resets the slider, so the user can drag again.
                resetMove();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Clears the key, requests a new puzzle and resets the slider; the key stays 0 until the new
     * fetch succeeds.
     */
    public void resetView() {
        imgXyMapkey = 0L;
        getImage();
        seekbar.setProgress(0);
        isDown = false;
        isResponse = false;
    }

    /**
     * Moves the slider back to 0 and clears both drag flags, so the next drag is judged again from
     * its first progress value.
     */
    public void resetMove() {
        seekbar.setProgress(0);
        isDown = false;
        isResponse = false;
    }

    /**
     * The listener is optional; when it is null, a passed check only shows the toast and closes
     * the dialog.
     */
    public void setCallBackLinstener(CallBackLinstener callBackLinstener) {
        this.callBackLinstener = callBackLinstener;
    }

    public interface CallBackLinstener {
        /**
         * Receives the key of the puzzle that was just passed.
         */
        void onSucess(long imgXyMapkey);
    }
}
