/*
 * Shows an animated splash screen for four seconds, then opens LoginActivity and finishes itself
 * so the back button does not return here.
 */
package com.ralrelin.eventmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends AppCompatActivity {
    ImageView textViewSplash;
    ConstraintLayout splashLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        textViewSplash = findViewById(R.id.textViewSplash);
        splashLayout = findViewById(R.id.splashLayout);
       Animation animFadeIn = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        splashLayout.startAnimation(animFadeIn);
        splashLayout.setBackgroundResource(R.drawable.grediant_splash);
        Animation animMoveDown = AnimationUtils.loadAnimation(this,R.anim.move_down);
        // This move-down animation is replaced a few lines below, because a view holds one
        // animation and the second startAnimation swaps it out.
        textViewSplash.startAnimation(animMoveDown);
        // Fades from transparent to opaque over 800 ms after a 20 ms offset, then reverses
        // forever, so each full pulse takes 1600 ms.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        textViewSplash.startAnimation(animation);

        // The Handler is created on the main thread, so the runnable runs there after 4000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        },4000);

    }
}
