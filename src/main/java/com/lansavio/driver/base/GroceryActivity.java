/*
 * Base activity for the app's screens: it wraps the support action bar, keeps one lazily made
 * progress dialog per screen, and shows short toasts. The home arrow that showBackArrow enables is
 * handled in onOptionsItemSelected, which simply finishes the screen.
 */
package com.lansavio.driver.base;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.lansavio.driver.common.CustomProgressDialog;

/**
 * Base of the app's screens: action bar title and back arrow, a progress dialog and toasts.
 */
public class GroceryActivity extends ActionBarActivity {

    CustomProgressDialog progressDialog;

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Shows the home arrow; tapping it closes the screen.
     */
    public void showBackArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    public void showProgressDialog() {
        // The dialog is created on first use and then reused, so repeated calls update one dialog
        // instead of stacking several.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("Please wait...");
    }

    public void hideProgressDialog() {
        // Calling this before showProgressDialog does nothing, since no dialog exists yet.
        if (progressDialog != null) {
            progressDialog.dismiss("");
        }
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the framework gives the up arrow. Every other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
