/*
 * Declares an activity that adds nothing to AppCompatActivity's own behaviour.
 */
package com.lanvalix.md.qrcode.ui;

import androidx.appcompat.app.AppCompatActivity;

public class MDQrcodeCaptureActivity extends AppCompatActivity {
}
