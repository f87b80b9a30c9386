/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.game.sys.share;

import androidx.appcompat.app.AppCompatActivity;

public class ShareLoadingActivity extends AppCompatActivity {
}
