package com.car.photo.editor.frames.background.stickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.car.photo.editor.frames.background.stickers.R;

/**
 * Start screen: pick an image to edit in FreeHandCrop, or open the saved photos.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult, so only the result of this pick starts the
     * cropper.
     */
    private static final int PICK_IMAGE_REQUEST = 10;
    Button pick_image, my_photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        pick_image = findViewById(R.id.pick_image);
        my_photos = findViewById(R.id.my_photos);
        pick_image.setOnClickListener(this);
        my_photos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_image:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                break;
            case R.id.my_photos:
                startActivity(new Intent(this, MyPhoto.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a null result intent starts nothing. The URI travels as data
        // rather than as an extra, the same form FreeHandCrop later passes on to EraserActivity's
        // skip route.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, FreeHandCrop.class).setData(data.getData()));
        }
    }
}
