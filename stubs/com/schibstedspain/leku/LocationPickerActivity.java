// A small stand-in for the Leku location picker, written from this app's callers. Its screen is
// built in code: latitude, longitude and address fields (tags "latitude", "longitude",
// "location_address") that start at the Builder's location, and an OK button (tag "ok") that
// returns them as the extras "latitude", "longitude" (doubles) and "location_address" with
// RESULT_OK; a back press does the same when shouldReturnOkOnBackPressed() was set. There is no
// map, search or geocoding here, so the Builder options for those have nothing to act on.
package com.schibstedspain.leku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

public class LocationPickerActivity extends Activity {
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LOCATION_ADDRESS = "location_address";
    private static final String BACK_PRESSED_RETURN_OK = "back_pressed_return_ok";

    private EditText latitude, longitude, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        latitude = field(layout, LATITUDE, "Latitude", intent.hasExtra(LATITUDE) ? String.valueOf(intent.getDoubleExtra(LATITUDE, 0)) : "");
        longitude = field(layout, LONGITUDE, "Longitude", intent.hasExtra(LONGITUDE) ? String.valueOf(intent.getDoubleExtra(LONGITUDE, 0)) : "");
        address = field(layout, LOCATION_ADDRESS, "Address", "");
        latitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        longitude.setInputType(latitude.getInputType());
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setTag("ok");
        ok.setOnClickListener(v -> {
            Intent answer = answer();
            if (answer == null) return;
            setResult(RESULT_OK, answer);
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        Intent answer = getIntent().getBooleanExtra(BACK_PRESSED_RETURN_OK, false) ? answer() : null;
        if (answer != null)
            setResult(RESULT_OK, answer);
        super.onBackPressed();
    }

    private EditText field(LinearLayout layout, String tag, String hint, String value) {
        EditText editText = new EditText(this);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setText(value);
        layout.addView(editText);
        return editText;
    }

    /**
     * The picked location, or null after marking a field that is not a number.
     */
    private Intent answer() {
        Intent answer = new Intent().putExtra(LOCATION_ADDRESS, address.getText().toString());
        for (EditText field : new EditText[]{latitude, longitude}) {
            try {
                answer.putExtra((String) field.getTag(), Double.parseDouble(field.getText().toString()));
            } catch (NumberFormatException e) {
                field.setError("Not a number");
                return null;
            }
        }
        return answer;
    }

    public static class Builder {
        private LatLng location;
        private boolean returnOkOnBackPressed;

        public Builder withLocation(LatLng location) {
            this.location = location;
            return this;
        }

        public Builder withGeolocApiKey(String apiKey) {
            return this;
        }

        public Builder withDefaultLocaleSearchZone() {
            return this;
        }

        public Builder shouldReturnOkOnBackPressed() {
            returnOkOnBackPressed = true;
            return this;
        }

        public Builder withStreetHidden() {
            return this;
        }

        public Builder withCityHidden() {
            return this;
        }

        public Builder withZipCodeHidden() {
            return this;
        }

        public Builder withSatelliteViewHidden() {
            return this;
        }

        public Builder withGoogleTimeZoneEnabled() {
            return this;
        }

        public Builder withVoiceSearchHidden() {
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, LocationPickerActivity.class);
            if (location != null) {
                intent.putExtra(LATITUDE, location.latitude);
                intent.putExtra(LONGITUDE, location.longitude);
            }
            return intent.putExtra(BACK_PRESSED_RETURN_OK, returnOkOnBackPressed);
        }
    }
}
