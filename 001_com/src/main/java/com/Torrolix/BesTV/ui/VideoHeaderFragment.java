/*
 * Header part of the detail screen: it shows a program's title, optional type, director, actor and
 * language rows, and a thumbnail fetched by URL. onActivityCreated looks the views up through the
 * host activity and creates the UrlImageLoader. setVideoDetail, which the activity calls from
 * onStart, uses those views and the loader, so it must run after onActivityCreated. The fragment
 * also offers a helper that builds a faded mirror image of a bitmap.
 */
package com.Torrolix.BesTV.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.http.Utils;
import com.Torrolix.MultiScreen3.R;

public class VideoHeaderFragment extends Fragment {

    // 当前Activity对象
    private FragmentActivity mActivity;

    private Button btn_itv;

    private RatingBar mRatingBar;

    private TextView mGrade;

    private ImageView mLandThumbnail;

    private TextView mTitle;

    private UrlImageLoader imageLoader;

    private String imageUrl;

    /*
     * 图片的倒影效果
     */
    public Bitmap getRefelection(Bitmap originalImage) {
        // Returns only the reflection strip, not the original plus reflection. Example: a 300 by
        // 300 bitmap gives rows 200 to 299 flipped upside down (height 100), placed under a 4-row
        // gap in a 300 by 104 ARGB bitmap.
        final int gap = 4;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height * 2 / 3, width, height / 3, matrix, false);

        int reflectionHeight = reflectionImage.getHeight();

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, reflectionHeight
                + gap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        Paint defaultPaint = new Paint();
        // A default Paint is opaque black, so the gap starts as a black band.
        canvas.drawRect(0, 0, width, gap, defaultPaint);// 画出间隔
        canvas.drawBitmap(reflectionImage, 0, gap, null);
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, 0, 0, reflectionHeight
                + gap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);// 产生倒影渐变
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));// 用渐变透明度遮罩倒影
        // DST_IN keeps the pixels already drawn and scales their alpha by the gradient's. The
        // gradient runs from 0x70, about 44 percent, at the top down to 0 at the bottom, so the
        // gap and reflection both fade out downward.
        canvas.drawRect(0, 0, width, reflectionHeight + gap, paint);
        return bitmapWithReflection;
    }

    // Activity创建完毕时
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The views are found through the activity, not this fragment's view, so their ids must be
        // unique across the whole screen.
        mLandThumbnail = (ImageView) getActivity().findViewById(
                R.id.land_thumbnail);
        mTitle = (TextView) getActivity().findViewById(R.id.title);
        btn_itv = (Button) getActivity().findViewById(R.id.btn_itv);
        if (imageLoader == null) {
            imageLoader = new UrlImageLoader();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.video_header, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean isValid(String str) {
        // Null, empty or whitespace-only strings are invalid.
        if ((str != null) && (str.trim().length() != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @param LayoutId 整体布局Id
     * @param textViewId 内容显示控件Id
     * @param content 要显示的内容
     * @return void
     */
    private void showText(int LayoutId, int textViewId, String content) {
        // Makes the whole row for a field visible, not just its value view.
        mActivity.findViewById(LayoutId).setVisibility(View.VISIBLE);
        ((TextView) (mActivity.findViewById(textViewId))).setText(content);
    }

    public void setItvEnable() {
        btn_itv.setEnabled(true);
        btn_itv.setTextColor(Color.WHITE);
    }

    public void setGrade(float grade) {
        // Rounds to one decimal place: 7.46 becomes 74.6, rounds to 75, and is shown as 7.5.
        float newGrade = Math.round(grade * 10) / 10.0F;
        mGrade.setText(String.valueOf(newGrade));
    }

    public void setRatingBar(float grade) {
        mRatingBar.setRating(grade);
    }

    public void setTitle(String name) {
        mTitle.setText(name);
    }

    public void setVideoDetail(Program program) {
        // Each field is applied only when its value is non-blank; a blank value leaves the title
        // or row as it already was.
        if (isValid(program.getName())) {
            mTitle.setText(program.getName());
        }

        if (isValid(program.getProgramType())) {
            showText(R.id.header_cats, R.id.header_cats_n,
                    program.getProgramType());
        }

        if (isValid(program.getDirector())) {
            showText(R.id.header_director, R.id.header_director_n,
                    program.getDirector());
        }
        if (isValid(program.getActor())) {
            showText(R.id.header_performer, R.id.header_performer_n,
                    program.getActor());
        }

        if (isValid(program.getLanguage())) {
            showText(R.id.header_language, R.id.header_language_n,
                    program.getLanguage());
        }

        // The image URL is IMG_HOST followed by getSmallImage1, and the default of 0 means no
        // placeholder is set while it loads.
        imageUrl = Utils.BaseUrl.IMG_HOST + program.getSmallImage1();
        imageLoader.loadPictureAsync(mLandThumbnail, imageUrl, 0);
    }

}
