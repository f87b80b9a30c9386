/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.game.ui.profile;

import androidx.appcompat.app.AppCompatActivity;

public class GameProfileActivity extends AppCompatActivity {
}
