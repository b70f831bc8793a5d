/*
 * Shows the bitmap that EditActivity holds in a static field. The share button offers the file at
 * EditActivity._url, through a chooser, to any app that accepts a JPEG.
 */
package galmerix.nameartonsand;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Share screen: shows the picture that the editor saved and shares its JPEG.
 */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        ImageView iv_final = (ImageView) findViewById(R.id.iv_final);
        // The static field is read at creation, so the screen shows whatever the editor last
        // stored there.
        iv_final.setImageBitmap(EditActivity.finalEditedBitmapImage);
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream is a file URI built from the path the editor saved to.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditActivity._url)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
