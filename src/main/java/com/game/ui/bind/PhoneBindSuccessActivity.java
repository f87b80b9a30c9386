/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.game.ui.bind;

import androidx.appcompat.app.AppCompatActivity;

public class PhoneBindSuccessActivity extends AppCompatActivity {
}
