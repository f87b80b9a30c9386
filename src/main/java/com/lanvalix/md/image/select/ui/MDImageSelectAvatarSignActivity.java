/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.lanvalix.md.image.select.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MDImageSelectAvatarSignActivity extends AppCompatActivity {
}
