/*
 * Collects an event registration form (first and last name, state and city, mobile number,
 * registration number and one photo) and posts it with the photo as a multipart request. Loading
 * runs as a chain: init fetches the states, every outcome of that fetch goes on to fetch the
 * profile, and the profile's state id selects a spinner row whose listener fetches that state's
 * cities and preselects the profile's city. The photo comes from the camera or the gallery and is
 * compressed by CompressImageTask off the main thread. The result is kept in static fields that
 * the submit handler reads, and selectPos tells which of the two files to send. While a request
 * runs, a progress layout is shown and the window ignores touches, and each request's outcome
 * lifts both, either directly or through GetProfile.
 */
package com.ralrelin.eventmanagement;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelin.eventmanagement.models.GeneralResponse;
import com.ralrelin.eventmanagement.models.ModelGetCity;
import com.ralrelin.eventmanagement.models.ModelGetState;
import com.ralrelin.eventmanagement.models.ModelResponseGetCity;
import com.ralrelin.eventmanagement.models.ModelResponseGetState;
import com.ralrelin.eventmanagement.models.ModelResponseLogin;
import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.networkcall.ApiService;
import com.ralrelin.eventmanagement.utils.ImageCompressor;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;
import com.ralrelin.eventmanagement.utils.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventRegistartionActivity extends AppCompatActivity {


    Toolbar mToolbar;
    EditText etNameEventReg, etEventRegAutoNumber;
    EditText etLNameEventReg;
    LinearLayout progressBarLayout;
    LinearLayout layoutName, layoutLName, layoutState, layoutTown, layoutNumber, layoutRegNumber;
    ImageView ivAddPhotos, ivStateEvent, ivCityEvent;
    TextView etEventRegNumber, btnEventReg;
    Spinner spinnerStateEvent, spinnerCityEvent;
    /**
     * stateName and stateId are parallel lists, so one index gives a row's label and its server
     * id. After GetState runs, index 0 holds the placeholder row, so a spinner position maps
     * straight onto stateId.
     */
    ArrayList<String> stateName;
    ArrayList<String> stateId;
    /**
     * Both are read from the launching intent's extras in init and are sent unchanged as form
     * parts.
     */
    String eventID = "";
    String sub_id = "";
    /**
     * cityId and cityName mirror the state lists for the city spinner. Every GetCity call rebuilds
     * them, with the "Select City" placeholder and id "0" at index 0.
     */
    ArrayList<String> cityId;
    ArrayList<String> cityName;
    ScrollView scrollDetails;


    /**
     * City id taken from the profile, kept so that GetCity can preselect it once the profile's
     * state has loaded its cities. It stays empty if no profile data arrived.
     */
    String wsSelectedCityId = "";
    /**
     * 0 after a camera pick and 1 after a gallery pick. CompressImageTask reads it to choose which
     * file field to fill, and EventRegistration reads it to choose which file to upload; being
     * static, the static task class can reach it.
     */
    static int selectPos;
    /**
     * Base64 text of the last picture decoded by CompressImageTask, written on the task's
     * background thread.
     */
    static String imageString = "";

    /**
     * imageFile holds the camera result and imageFileGallery the gallery result. CompressImageTask
     * replaces either one with the compressed file once it finishes. Each new form starts with
     * neither, so it needs its own pick.
     */
    static File imageFileGallery, imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_registartion);
        imageFile = null;
        imageFileGallery = null;
        // init must run before any listener below is set, because it binds every view those
        // listeners are attached to.
        init();

        ivAddPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Android 6.0 and later both camera and storage permissions are checked at run
                // time; on older versions the chooser opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int Permission = ContextCompat.checkSelfPermission(EventRegistartionActivity.this, Manifest.permission.CAMERA);

                    int fileStorePermission = ContextCompat.checkSelfPermission(EventRegistartionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (Permission == PackageManager.PERMISSION_GRANTED
                            && fileStorePermission == PackageManager.PERMISSION_GRANTED) {
                        selectImage();
                    } else {
                        // If either permission is missing, a dialog explains why. Its only button
                        // requests both permissions with request code 1, and it cannot be
                        // cancelled, so Grant is the only way out. onRequestPermissionsResult
                        // reopens the chooser when both are granted.
                        AlertDialog alertDialog = new AlertDialog.Builder(EventRegistartionActivity.this).create();
                        alertDialog.setTitle("Permission needed");
                        alertDialog.setMessage("We need permission for accessing and uploading image from this device . Kindly grant this permission so that you can capture/select and upload image.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Grant",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                        ActivityCompat.requestPermissions(EventRegistartionActivity.this, PERMISSIONS, 1);
                                    }
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    selectImage();
                }
            }
        });

        // The icons beside each spinner only open that spinner's dropdown.
        ivStateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerStateEvent.performClick();
            }
        });

        ivCityEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerCityEvent.performClick();
            }
        });

        spinnerStateEvent.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        // Position 0 is the "Select State" placeholder and loads nothing. Any
                        // other position fetches that state's cities and passes wsSelectedCityId
                        // so a profile city can be preselected; for example, with stateId
                        // ["0","12","15"], picking row 2 runs GetCity("15", wsSelectedCityId).
                        if (position != 0) {
                            GetCity(stateId.get(position), wsSelectedCityId);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        btnEventReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in order and stop at the first failure with a toast, so no
                // request is sent until every field passes and a photo file exists.
                if (Validator.isInternetConnected(EventRegistartionActivity.this)) {


                    if (etNameEventReg.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter first name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (etLNameEventReg.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter last name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Index 0 of each spinner is its placeholder row, so position 0 means nothing
                    // was chosen.
                    if (spinnerStateEvent.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Select State", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (spinnerCityEvent.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Select City", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (etEventRegNumber.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter number", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only length is checked: "98765" fails with the 10-digit toast, while any
                    // text of 10 or more characters passes.
                    if (etEventRegNumber.getText().toString().length() < 10) {
                        Toast.makeText(getApplicationContext(), "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    if (etEventRegAutoNumber.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Enter registration number", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Either field being non-null passes, whichever kind of pick set it.
                    if (imageFile == null && imageFileGallery == null) {
                        Toast.makeText(getApplicationContext(), "select photo", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reached only when the device is connected and every field above has passed.
                    EventRegistration();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Binds the views and sets up the toolbar with an up arrow, which onOptionsItemSelected
     * handles. It also reads the two intent extras and creates the four spinner lists before
     * GetState fills them. Without a connection only a toast appears, so the state spinner gets no
     * adapter and the profile is never loaded.
     */
    void init() {
        mToolbar = findViewById(R.id.toolBar);
        mToolbar.setTitle("Event Registration");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBarLayout = findViewById(R.id.progressBarLayout);
        etNameEventReg = findViewById(R.id.etNameEventReg);
        etEventRegNumber = findViewById(R.id.etEventRegNumber);
        btnEventReg = findViewById(R.id.btnEventReg);
        ivAddPhotos = findViewById(R.id.ivAddPhotos);
        etEventRegAutoNumber = findViewById(R.id.etEventRegAutoNumber);
        etLNameEventReg = findViewById(R.id.etLNameEventReg);
        layoutTown = findViewById(R.id.layoutTown);
        scrollDetails = findViewById(R.id.scrollDetails);
        spinnerStateEvent = findViewById(R.id.spinnerStateEvent);
        spinnerCityEvent = findViewById(R.id.spinnerCityEvent);
        ivStateEvent = findViewById(R.id.ivStateEvent);
        ivCityEvent = findViewById(R.id.ivCityEvent);
        layoutName = findViewById(R.id.layoutName);
        layoutNumber = findViewById(R.id.layoutNumber);
        layoutLName = findViewById(R.id.layoutLName);
        layoutState = findViewById(R.id.layoutState);
        layoutRegNumber = findViewById(R.id.layoutRegNumber);
        eventID = getIntent().getStringExtra("eventID");
        sub_id = getIntent().getStringExtra("sub_id");
        stateName = new ArrayList<>();
        stateId = new ArrayList<>();
        cityId = new ArrayList<>();
        cityName = new ArrayList<>();

        if (Validator.isInternetConnected(EventRegistartionActivity.this)) {
            GetState();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays the enter animation on one view. GetProfile runs it on each form row once the profile
     * has filled them in.
     */
    private void setAnimation(View v) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter);
        v.startAnimation(animation);
    }

    /**
     * Called only from GetState's callbacks, after the state adapter is set, so stateId already
     * holds the ids that indexOf searches. It fills the form from the first profile record,
     * reveals the scroll view and ends the loading state that GetState began.
     */
    void GetProfile() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "get_profile");
        params.put("user_id", PreferencesHandler.getStringPreference(EventRegistartionActivity.this, "id"));
        apiService.getUserProfile(params).enqueue(new Callback<ModelResponseLogin>() {
            @Override
            public void onResponse(Call<ModelResponseLogin> call, Response<ModelResponseLogin> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null) {
                            scrollDetails.setVisibility(View.VISIBLE);

                            // Only the first record of the data list is read, and a null field
                            // leaves its view as it was.
                            if (response.body().getData().get(0).getName_of_user() != null) {
                                etNameEventReg.setText(response.body().getData().get(0).getName_of_user());
                            }

                            if (response.body().getData().get(0).getLastname() != null) {
                                etLNameEventReg.setText(response.body().getData().get(0).getLastname());
                            }


                            // Stored before the state row is selected, because that selection
                            // leads to GetCity, which reads this value to pick the city.
                            wsSelectedCityId = response.body().getData().get(0).getCity_id();


                            if (response.body().getData().get(0).getState_id() != null) {
                                // Changing the state spinner's selection fires its listener, which
                                // loads that state's cities and then selects wsSelectedCityId
                                // among them.
                                spinnerStateEvent.setSelection(stateId.indexOf(response.body().getData().get(0).getState_id()));
                            }

                            // A non-empty profile number is shown and locked, so the number sent
                            // is the profile's own; an empty one stays editable.
                            if (response.body().getData().get(0).getMobile_no() != null) {
                                etEventRegNumber.setText(response.body().getData().get(0).getMobile_no());
                                if (!response.body().getData().get(0).getMobile_no().isEmpty()) {
                                    etEventRegNumber.setEnabled(false);
                                }
                            }

                            setAnimation(layoutName);
                            setAnimation(layoutLName);
                            setAnimation(layoutState);
                            setAnimation(layoutTown);
                            setAnimation(layoutNumber);
                            setAnimation(layoutRegNumber);
                            setAnimation(ivAddPhotos);
                            setAnimation(btnEventReg);


                        } else {
                            // This toast appears when success is "1" but no data came. When
                            // success is anything else nothing is shown, yet the loading state
                            // still ends below.
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached for both success values, so the touch block and progress layout
                    // started by GetState are lifted once any body arrives.
                    getWindow().clearFlags(WindowManager.LayoutParams.
                            FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.
                            FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseLogin> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.
                        FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * With no output location given, the camera app returns only a small bitmap in the result's
     * "data" extra. onActivityResult reads it under request code 0.
     */
    void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 0);
    }

    /**
     * Request code 1 sends the picked image's content URI to the gallery branch of
     * onActivityResult.
     */
    void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults follows the order the permissions were asked in, camera first and storage
        // second, and both must be granted for the chooser to reopen. On denial nothing happens,
        // and the photo button can be tapped again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera branch: the thumbnail is written to the shared media store and its file path
        // looked up. imageFile is set at once, and compression later replaces it with the
        // compressed file.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Uri tempUri = getImageUri(EventRegistartionActivity.this, bitmap);
            // Set before the task starts, so that onPostExecute stores the compressed file in
            // imageFile.
            selectPos = 0;
            // Resolve the stored image's file path from its content URI
            String filePath = getPathFromURI(tempUri);

            imageFile = new File(filePath);

            new CompressImageTask(ivAddPhotos, ivAddPhotos, EventRegistartionActivity.this).execute(filePath);
        }
        // Gallery branch: imageFileGallery is set only by onPostExecute, so until compression
        // finishes the submit check sees no gallery photo.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImage = data.getData();
                String uriString = data.getData().toString();
                selectPos = 1;
                // URIs from this photos provider are read as a stream, decoded and saved as a
                // local JPEG by saveBitmap, which gives the task a real file path. A stream that
                // does not decode to a picture starts no task. Other URIs are resolved to a path
                // through the media store's DATA column.
                if (uriString.startsWith("content://com.google.android.apps.photos.content")) {
                    try {
                        InputStream is = getContentResolver().openInputStream(selectedImage);
                        if (is != null) {
                            Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            if (pictureBitmap != null) {
                                new CompressImageTask(ivAddPhotos, ivAddPhotos, EventRegistartionActivity.this).execute(saveBitmap(pictureBitmap));
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    String filePath = getPathFromURI(selectedImage);
                    new CompressImageTask(ivAddPhotos, ivAddPhotos, EventRegistartionActivity.this).execute(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the DATA column of the first row for the URI. It returns null when the query gives no
     * cursor or no rows, and closes the cursor whenever one was returned. In the gallery branch a
     * null path reaches CompressImageTask, which returns null for it, so no photo is recorded.
     */
    public String getPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String res = null;
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to Event/Images/Originals under the public Pictures
     * directory, creating the folders if needed. Write failures are printed and the same path is
     * still returned. If that file holds no picture, CompressImageTask decodes nothing and records
     * no photo.
     */
    private String saveBitmap(Bitmap bitmap) {
        File myDir;
        myDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Event/Images/Originals");
        try {
            if (!myDir.exists())
                myDir.mkdirs();
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }

        // The name is "IMG_", then System.currentTimeMillis(), then ".jpg", so saves made at
        // different moments land in separate files.
        String fileName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/Event/Images/Originals";

        File file = new File(path, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            OutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }


    /**
     * Shows a progress dialog that cannot be cancelled while a background thread checks that the
     * path decodes as a picture. The thread then stores the picture's Base64 WEBP text in
     * imageString and hands the path to ImageCompressor, whose returned path becomes the photo
     * file. The views and the activity are held through weak references, and the dialog is built
     * in the constructor from the activity.
     */
    private static class CompressImageTask extends AsyncTask<String, Void, String> {

        private final WeakReference<ImageView> ivProfilePicture;
        private final WeakReference<ImageView> ivDimProfilePicture;
        private final WeakReference<Activity> activityWeakReference;
        /**
         * Built from the activity when the task is constructed, shown in onPreExecute and
         * dismissed in onPostExecute.
         */
        ProgressDialog loadingHandler;

        CompressImageTask(ImageView ivDocument, ImageView ivDimOfDocument, Activity activity) {
            ivProfilePicture = new WeakReference<>(ivDocument);
            ivDimProfilePicture = new WeakReference<>(ivDimOfDocument);
            activityWeakReference = new WeakReference<>(activity);
            loadingHandler = new ProgressDialog(activityWeakReference.get());
        }

        @Override
        protected void onPreExecute() {
            loadingHandler.setMessage("Processing image");
            loadingHandler.setCancelable(false);
            loadingHandler.show();
        }

        @Override
        protected String doInBackground(String... path) {
            // A missing or null path, as from a failed URI lookup, yields null, which
            // onPostExecute treats as no photo.
            if (path.length == 0 || path[0] == null)
                return null;
            Bitmap bitmap = BitmapFactory.decodeFile(path[0]);
            // A file that is not a picture gives no bitmap, and no photo, as a missing path does.
            if (bitmap == null)
                return null;

            // The Base64 text comes from the picture decoded from the original path, not from the
            // compressed file returned below.
            imageString = encodeToBase64(bitmap, Bitmap.CompressFormat.WEBP);


            // The returned path points to the compressed copy; onPostExecute decodes it for the
            // preview and stores it as the file to upload.
            return ImageCompressor.compressImage(path[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // A closed form has no window for the dialog, and a form whose pick gave no picture
            // keeps asking for a photo.
            Activity activity = activityWeakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (s == null) {
                loadingHandler.dismiss();
                return;
            }
            // The compressed file's bitmap becomes the preview on both views; this activity passes
            // ivAddPhotos as both.
            Bitmap bitmap = BitmapFactory.decodeFile(s);

            // selectPos decides which field receives the compressed file: 0 replaces the camera
            // file, and any other value sets the gallery file.
            if (selectPos == 0) {
                imageFile = new File(s);
            } else {
                imageFileGallery = new File(s);
            }

            ImageView ivDocument = ivProfilePicture.get();
            ImageView ivDimDocument = ivDimProfilePicture.get();
            ivDocument.setImageBitmap(bitmap);
            ivDimDocument.setImageBitmap(bitmap);
            ivDimDocument.setDrawingCacheEnabled(true);

            loadingHandler.dismiss();
        }
    }

    /**
     * Inserts the bitmap into the shared media store under the title "Title" and returns the URI
     * parsed from the string that insertImage gives back. This gives the camera thumbnail a
     * media-store row whose DATA path getPathFromURI can read.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(EventRegistartionActivity.this);
        builder.setTitle("Choose Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their label text, so changing a label in items means
                // changing its comparison too; Cancel only closes the dialog.
                if (items[item].equals("Take Photo")) {
                    try {
                        openCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    openGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    void EventRegistration() {
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);


        MultipartBody.Part filePart;
        // The file uploaded is the one matching selectPos, the kind of the latest pick, not
        // whichever file happens to be non-null.
        if (selectPos == 0) {
            RequestBody photo = RequestBody.create(
                    MediaType.parse("*/*"),
                    imageFile
            );
            filePart = MultipartBody.Part.createFormData("images", imageFile.getName(), photo);
        } else {
            RequestBody photo = RequestBody.create(
                    MediaType.parse("*/*"),
                    imageFileGallery
            );
            filePart = MultipartBody.Part.createFormData("images", imageFileGallery.getName(), photo);
        }


        RequestBody onTag = RequestBody.create(MediaType.parse("text/plain"), "event_registration");
        RequestBody onUserId = RequestBody.create(MediaType.parse("text/plain"), PreferencesHandler.getStringPreference(EventRegistartionActivity.this, "id"));
        RequestBody onEventId = RequestBody.create(MediaType.parse("text/plain"), eventID);
        RequestBody onName = RequestBody.create(MediaType.parse("text/plain"), etNameEventReg.getText().toString());
        RequestBody onTown = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody onState = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody onNumber = RequestBody.create(MediaType.parse("text/plain"), etEventRegNumber.getText().toString());
        RequestBody onRegNo = RequestBody.create(MediaType.parse("text/plain"), etEventRegAutoNumber.getText().toString());
        RequestBody onLName = RequestBody.create(MediaType.parse("text/plain"), etLNameEventReg.getText().toString());
        // Spinner positions index straight into the id lists because each list and its spinner
        // share the placeholder at 0, and validation has ruled out position 0. For example, city
        // row 3 sends cityId.get(3).
        RequestBody onStateId = RequestBody.create(MediaType.parse("text/plain"), stateId.get(spinnerStateEvent.getSelectedItemPosition()));
        RequestBody onCityId = RequestBody.create(MediaType.parse("text/plain"), cityId.get(spinnerCityEvent.getSelectedItemPosition()));
        RequestBody onSubId = RequestBody.create(MediaType.parse("text/plain"), sub_id);

        apiService.SendEventRegistration(onTag, onUserId, onEventId, onName, onTown, onState, onNumber, onRegNo, onLName, onStateId, onCityId, onSubId, filePart).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() != null) {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    // The server message is shown either way. On success "1" the app opens
                    // ApplicantHomeActivity in a new task, clearing this form and every activity
                    // beneath it; with any other value the form stays filled for another try.
                    if (response.body().getSuccess().equals("1")) {
                        Intent intent = new Intent(EventRegistartionActivity.this, ApplicantHomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    // Runs for every body, success included, so the touch block never outlives the
                    // response.
                    getWindow().clearFlags(WindowManager.LayoutParams.
                            FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.
                            FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                getWindow().clearFlags(WindowManager.LayoutParams.
                        FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compresses at quality 100 in the given format and Base64-encodes the bytes with the DEFAULT
     * flag, which breaks the output into lines.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in init, acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebuilds the state lists with "Select State" and id "0" at index 0, shows progress and
     * blocks touches. Every outcome sets the adapter, with only the placeholder when the fetch
     * fails, and then calls GetProfile, which is what lifts the touch block.
     */
    void GetState() {

        stateId.clear();
        stateName.clear();
        stateName.add("Select State");
        stateId.add("0");
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "get_state");
        apiService.getState(params).enqueue(new Callback<ModelResponseGetState>() {
            @Override
            public void onResponse(Call<ModelResponseGetState> call, Response<ModelResponseGetState> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        // The server rows are appended after the placeholder in response order,
                        // keeping labels and ids aligned by index.
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            List<ModelGetState> modelStates = response.body().getData();

                            for (int i = 0; i < modelStates.size(); i++) {
                                stateName.add(modelStates.get(i).getStateName());
                                stateId.add(modelStates.get(i).getStateId());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, stateName);
                            spinnerStateEvent.setAdapter(adapter);
                            GetProfile();

                        } else {
                            // An empty or missing list is treated as an error, but the spinner
                            // still gets the placeholder-only adapter and the profile still loads.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, stateName);
                            spinnerStateEvent.setAdapter(adapter);
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                            GetProfile();
                        }
                    } else {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, stateName);
                        spinnerStateEvent.setAdapter(adapter);
                        // When success is not "1", the server's own message is shown instead of
                        // the generic one.
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        GetProfile();
                    }
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, stateName);
                    spinnerStateEvent.setAdapter(adapter);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    GetProfile();
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetState> call, Throwable t) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, stateName);
                spinnerStateEvent.setAdapter(adapter);
                GetProfile();
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same pattern for the cities of the given state id, but lifts the touch block
     * itself on every path. Old cities are cleared first, so picking another state never mixes two
     * states' cities.
     */
    void GetCity(String id, String selectedCityId) {

        cityId.clear();
        cityName.clear();
        cityName.add("Select City");
        cityId.add("0");
        progressBarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "get_city");
        params.put("state_id", id);
        apiService.getCity(params).enqueue(new Callback<ModelResponseGetCity>() {
            @Override
            public void onResponse(Call<ModelResponseGetCity> call, Response<ModelResponseGetCity> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess().equals("1")) {
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            List<ModelGetCity> modelCities = response.body().getData();

                            for (int i = 0; i < modelCities.size(); i++) {
                                cityName.add(modelCities.get(i).getCityName());
                                cityId.add(modelCities.get(i).getCityId());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, cityName);
                            spinnerCityEvent.setAdapter(adapter);
                            // The profile city is preselected only when cities loaded and the id
                            // is non-empty. With an empty wsSelectedCityId the spinner stays on
                            // "Select City", and re-choosing the profile's state brings its city
                            // back.
                            if (selectedCityId != null && !selectedCityId.isEmpty()) {
                                spinnerCityEvent.setSelection(cityId.indexOf(selectedCityId));
                            }
                            getWindow().clearFlags(WindowManager.LayoutParams.
                                    FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);


                        } else {
                            // An empty or missing city list leaves only the placeholder, so the
                            // submit check keeps asking for a city.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, cityName);
                            spinnerCityEvent.setAdapter(adapter);
                            Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.
                                    FLAG_NOT_TOUCHABLE);
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, cityName);
                        spinnerCityEvent.setAdapter(adapter);
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.
                                FLAG_NOT_TOUCHABLE);
                        progressBarLayout.setVisibility(View.GONE);
                    }
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, cityName);
                    spinnerCityEvent.setAdapter(adapter);
                    Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
                    getWindow().clearFlags(WindowManager.LayoutParams.
                            FLAG_NOT_TOUCHABLE);
                    progressBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ModelResponseGetCity> call, Throwable t) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(EventRegistartionActivity.this, R.layout.spinner_item, cityName);
                spinnerCityEvent.setAdapter(adapter);
                getWindow().clearFlags(WindowManager.LayoutParams.
                        FLAG_NOT_TOUCHABLE);
                progressBarLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unexpected server error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
