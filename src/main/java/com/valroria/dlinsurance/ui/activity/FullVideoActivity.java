package com.valroria.dlinsurance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.pj.AppCts;

/**
 * Plays a clip full screen: the downloaded file at extra "path" when extra "offline" is
 * PlayAction.OFFLINE, otherwise the stream of the clip with extra "clipId" (bit rate 1).
 */
public class FullVideoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video);
        VideoView fullVideo_VV = (VideoView) findViewById(R.id.fullVideo_VV);
        fullVideo_VV.setMediaController(new MediaController(this));
        Intent intent = getIntent();
        if (AppCts.PlayAction.OFFLINE.equals(intent.getSerializableExtra("offline"))) {
            fullVideo_VV.setVideoPath(intent.getStringExtra("path"));
        } else {
            fullVideo_VV.setVideoURI(Uri.parse(DIClient.mapUrl("http://v.polyv.example/polyv/videofile?vid="
                    + intent.getStringExtra("clipId") + "&bitrate=1")));
        }
        fullVideo_VV.start();
    }
}
