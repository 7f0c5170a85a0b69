/*
 * Shows one image full screen, taking its path from the IMGPATH extra. A "-1.jpg" or "-2.jpg"
 * ending is replaced by ".jpg", so "a-2.jpg" becomes "a.jpg". The view is then sized to the
 * screen, and an ImageShowLoader is started with the path and the screen width and height.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.mdkv.vkmsd.R;

public class ImageShowActivity extends Activity  {

    String imagePath;
    ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        imagePath = this.getIntent().getExtras().getString("IMGPATH");
        if(imagePath.indexOf("-1.jpg")!=-1)
        {
            imagePath=imagePath.replace("-1.jpg", ".jpg");
        }else if(imagePath.indexOf("-2.jpg")!=-1)
        {
            imagePath=imagePath.replace("-2.jpg", ".jpg");
        }

        // Window features must be requested before setContentView, which runs below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏

        // The display size in pixels is used both for the image view and for the loader.
        Display disp = this.getWindowManager().getDefaultDisplay();
        int screenWidth  = disp.getWidth();
        int screenHeight = disp.getHeight();

        setContentView(R.layout.activity_imageshow);
        imageView=(ImageView)findViewById(R.id.imageView1);
        android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width=screenWidth;
        params.height=screenHeight;
        imageView.setVisibility(View.VISIBLE);

        ImageShowLoader bitmapLoader = new ImageShowLoader(this, this, imagePath,0,0,0,screenWidth,screenHeight);
        bitmapLoader.start();
    }
}
