// Plain stand-in for a document renderer, which is not rebuilt: PdfRenderer pages, images and text; other formats show their name.
package com.garbezo.cch.training.course.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbezo.cch.training.utils.LogManage;

import java.io.File;
import java.io.FileInputStream;

/**
 * 文档显示控件: pdf 按页显示, 图片与 txt 直接显示, 其他格式只显示文件名与提示
 */
public class FileResourcesView extends FrameLayout {

    private static final String TAG = "FileResourcesView";

    /**
     * Set by the owner of the view; show does nothing while it is null.
     */
    private OnGetFilePathListener mOnGetFilePathListener;
    /**
     * Vertical container inside the ScrollView. Every rendered page, image or message is appended
     * here, and onStopDisplay clears it.
     */
    private LinearLayout mPages;
    private ParcelFileDescriptor mDescriptor;
    /**
     * The descriptor and renderer of the current pdf stay open while its pages are shown. They are
     * closed by onStopDisplay, which the next displayFile also calls.
     */
    private PdfRenderer mPdfRenderer;

    public interface OnGetFilePathListener {
        void onGetFilePath(FileResourcesView fileResourcesView);
    }

    public FileResourcesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scrollView = new ScrollView(context);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        mOnGetFilePathListener = listener;
    }

    /**
     * 向调用者要文件路径 (下载或本地), 由调用者再调用 displayFile
     */
    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        // Clears the previous content and closes any open pdf first, so repeated calls do not
        // stack pages or leak the file.
        onStopDisplay();
        if (file == null || !file.exists()) {
            addText("文件不存在");
            return;
        }
        String name = file.getName().toLowerCase();
        // The type is the text after the last dot, lower-cased. A name without a dot yields the
        // whole name, which falls through to the unsupported-format message.
        String type = name.substring(name.lastIndexOf(".") + 1);
        try {
            if (type.equals("pdf")) {
                displayPdf(file);
            } else if (type.matches("bmp|png|jpg|jpeg|gif|webp")) {
                addImage(BitmapFactory.decodeFile(file.getPath()));
            } else if (type.equals("txt")) {
                FileInputStream in = new FileInputStream(file);
                // The buffer is sized from the file length cast to int. The loop reads until the
                // buffer is full or the stream ends, and only the bytes actually read are decoded
                // as UTF-8.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int len = in.read(bytes, read, bytes.length - read);
                    if (len < 0) {
                        break;
                    }
                    read += len;
                }
                in.close();
                addText(new String(bytes, 0, read, "UTF-8"));
            } else {
                addText(file.getName() + "\n暂不支持预览该文件格式");
            }
        } catch (Exception e) {
            LogManage.e(TAG, "文件显示失败 " + e.getMessage());
            addText(file.getName() + "\n文件打开失败");
        }
    }

    private void displayPdf(File file) throws Exception {
        mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        mPdfRenderer = new PdfRenderer(mDescriptor);
        // Before layout getWidth returns 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < mPdfRenderer.getPageCount(); i++) {
            PdfRenderer.Page page = mPdfRenderer.openPage(i);
            // The height keeps the page's aspect ratio at the chosen width. For example, width
            // 1080 and a 612x792 page give 1080*792/612 = 1397 after integer division; Math.max
            // keeps the height at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
            // Filling with white first means transparent areas of the page show as white rather
            // than see-through.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Each page is closed before the next one is opened, because PdfRenderer allows only
            // one open page at a time.
            page.close();
            addImage(bitmap);
        }
    }

    private void addImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        mPages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addText(String text) {
        TextView textView = new TextView(getContext());
        // Converts 12dp to pixels through the screen density; for example, density 3 gives 36px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(text);
        mPages.addView(textView);
    }

    /**
     * 释放显示资源
     */
    public void onStopDisplay() {
        // Must be called when the view stops showing so the pdf file is released. Errors while
        // closing are only logged, and both fields are cleared anyway.
        mPages.removeAllViews();
        try {
            if (mPdfRenderer != null) {
                mPdfRenderer.close();
            }
            if (mDescriptor != null) {
                mDescriptor.close();
            }
        } catch (Exception e) {
            LogManage.e(TAG, e.getMessage());
        }
        mPdfRenderer = null;
        mDescriptor = null;
    }
}
