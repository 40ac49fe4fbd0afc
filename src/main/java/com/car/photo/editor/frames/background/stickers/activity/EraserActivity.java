/*
 * Loads one bitmap into the erasing view: from the app's private file named by the "image" extra,
 * or, when FreeHandCrop.skip is set, from the content URI in the intent's data. The user wipes
 * pixels in HoverView. Done writes HoverView's current bitmap as erased.png in the files directory
 * and starts PositionActivity with that absolute path under "imagePath". Back only finishes the
 * screen. The skip flag is a static field read here, so whoever sets it must do so before this
 * screen's onCreate runs.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.car.photo.editor.frames.background.stickers.R;
import com.car.photo.editor.frames.background.stickers.view.HoverView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Erase screen for the cropped image, or for the picked image on the skip route. Done saves the
 * result as a PNG and hands its path to PositionActivity.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back_img;
    ImageView done_img;
    HoverView mHoverView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        back_img = findViewById(R.id.back_img);
        done_img = findViewById(R.id.done_img);
        mHoverView = findViewById(R.id.hoverView);
        back_img.setOnClickListener(this);
        done_img.setOnClickListener(this);
        // An IOException only prints its trace, so the view keeps no bitmap, draws nothing and
        // ignores touches.
        try {
            Bitmap bitmap;
            if (FreeHandCrop.skip) {
                // Cleared once read, so that the next crop is not taken for a skip.
                FreeHandCrop.skip = false;
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
            } else {
                // The extra is a bare file name relative to the app's private files directory, as
                // openFileInput expects; FreeHandCropTest expects the cropper to pass
                // "bitmap.png".
                InputStream in = openFileInput(getIntent().getStringExtra("image"));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            mHoverView.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.done_img:
                try {
                    // The same name is overwritten on every Done, so only the latest result stays
                    // there. PNG keeps the erased pixels transparent for the next screen.
                    File file = new File(getFilesDir(), "erased.png");
                    FileOutputStream out = new FileOutputStream(file);
                    mHoverView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    startActivity(new Intent(this, PositionActivity.class).putExtra("imagePath", file.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image is not saved!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
