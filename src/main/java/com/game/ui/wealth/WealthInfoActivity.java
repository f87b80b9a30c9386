/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.game.ui.wealth;

import androidx.appcompat.app.AppCompatActivity;

public class WealthInfoActivity extends AppCompatActivity {
}
