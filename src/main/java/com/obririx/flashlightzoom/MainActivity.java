/*
 * Runs a flashlight screen on the legacy Camera API: a torch switch, a hold-to-light button, a
 * flicker loop on its own thread, an auto-off timer, a magnifier mode with a zoomable camera
 * preview and photo capture, and a compass panel. onCreate builds nothing itself; onResume calls
 * requestPermissionCamera, which runs setInit once the camera and storage permissions are held,
 * and a granted permission request also runs it. setInit inflates the layout, wires its controls,
 * then applies the stored mode and timer from shared preferences. The open camera, the on/off flag
 * and the flicker speed are shared by the buttons, the flicker thread and the lifecycle methods,
 * and onPause releases the camera and clears isInit so the next onResume builds the screen again.
 */
package com.obririx.flashlightzoom;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obririx.flashlightzoom.dialog.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Every camera call goes through the field mCamera: turnOnFlash, setCameraInit and the flicker
 * thread open it when it is null, while finishFlash, modeChange and setMode(2) release it and set
 * it back to null.
 */
public class MainActivity extends AppCompatActivity {
    private String TAG = getClass().getName();
    /**
     * Name of the folder under external storage that captured photos are written to.
     */
    private String folderName = "FlashlightZoom";
    public static MainActivity instance;
    private CameraPreview surfaceView;
    private SurfaceHolder holder;
    private Camera cam;

    /**
     * Holds the pending auto-off timer; null when no timer is armed.
     */
    private Handler timeHandler;

    private ImageView switchOnOff;
    private ImageView touchOnOff;

    private ImageView mode;

    private SeekBar zoomSeekBar;
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    /**
     * Whether the light counts as on; the switch image, the timer, setCameraInit and modeChange
     * all read it.
     */
    private boolean isSwitchOnOff = true;
    /**
     * Set once setInit has built the screen, so onResume does not build it again; setFinish clears
     * it.
     */
    private boolean isInit = false;
    private int zoomSeekBarMaxNum = 0;
    /**
     * True while the magnifier preview is shown, false while the covering layout hides it.
     */
    private boolean isMode = true;
    private RelativeLayout hidenLay;

    private BackPressCloseHandler backPressCloseHandler;

    private ImageView zoomImg;
    private Context context;
    private Camera.Parameters params;
    public Camera mCamera;
    private Camera.Size prPreviewSize;
    public List<Camera.Size> prSupportedPreviewSizes;

    /**
     * Highest zoom step reported by the preview, used as the zoom bar maximum.
     */
    private int cameraZoomMax = 0;

    /**
     * Cleared when the Morse or color screen is opened; while it is false, setInit turns the flash
     * off and setMode leaves the torch off.
     */
    private boolean isResume = true;

    private ImageView morse;
    private ImageView screen;
    private ImageView setting;
    private ImageView settingMode;
    private ImageView compassOnOff;
    private RelativeLayout compassLay;

    private SeekBar flickerSeekBar;

    private Compass compass;

    /**
     * Returns the activity that setInit stored.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is not set here; it is set later by setInit, once requestPermissionCamera or
        // the permission result finds the permissions held.
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen; it can run more than once, since setContentView replaces the layout
     * and every view and listener is fetched and set again. With isPreview false the preview is
     * not wired and the covering layout is hidden.
     */
    private void setInit(boolean isPreview) {

        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Stored so other classes reach the running screen through getInstance().
        instance = this;

        setContentView(R.layout.activity_main);
        switchOnOff = findViewById(R.id.switchOnOff);
        touchOnOff = findViewById(R.id.touchOnOff);
        mode = findViewById(R.id.mode);
        ImageView cameraButton = findViewById(R.id.capture);

        zoomSeekBar = findViewById(R.id.zoomSeekBar);

        flickerSeekBar = findViewById(R.id.flickerSeekBar);

        hidenLay= findViewById(R.id.hidenLay);
        zoomImg = findViewById(R.id.zoomImg);

        morse = findViewById(R.id.morse);
        screen = findViewById(R.id.screenFlash);
        setting = findViewById(R.id.setting);
        compassOnOff = findViewById(R.id.compassOnOff);
        compassLay = findViewById(R.id.compassLay);


        settingMode = findViewById(R.id.settingMode);

        backPressCloseHandler = new BackPressCloseHandler(this);

        // A new compass is made on each build; onResume starts it after requestPermissionCamera
        // returns.
        compass = new Compass(this);
        compass.arrowView = findViewById(R.id.main_image_hands);

        if (isPreview) {
            surfaceView = findViewById(R.id.preview);
            holder = surfaceView.getHolder();
            holder.addCallback(surfaceView);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // The zoom limit is read here so it can become the zoom bar maximum further down.
            cameraZoomMax = surfaceView
                    .zoomCameraMaxNum();

            SharedPreferences sharedPreferences = getSharedPreferences("com.obririx.flashlightzoom", MODE_PRIVATE);
            String mode = sharedPreferences.getString("mode", "mode01");

            // On a normal build every stored mode except mode02 reopens the camera through
            // modeChange, keeping the light in its current state; after returning from another
            // screen the flash is turned off instead. modeChange does nothing when no camera is
            // open.
            if (isResume) {
                if (!mode.equals("mode02")) {
                    modeChange();
                }
            } else {
                turnOffFlash();
            }

            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the preview refocuses the camera.
                    surfaceView.autoFocus();
                }
            });
        } else {
            hidenLay.setVisibility(View.GONE);
        }

        morse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before leaving; onPause then releases the camera, so on
                // return setInit turns the flash off and setMode does not switch the torch back
                // on.
                isResume = false;
                isSwitchOnOff = false;
                Intent m = new Intent(MainActivity.this, MorseActivity.class);
                startActivity(m);
            }
        });

        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isResume = false;
                isSwitchOnOff = false;
                Intent m = new Intent(MainActivity.this, ColorActivity.class);
                startActivity(m);
            }
        });

        compassOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the compass panel between shown and hidden.
                if (compassLay.getVisibility() == View.VISIBLE) {
                    compassLay.setVisibility(View.GONE);
                } else {
                    compassLay.setVisibility(View.VISIBLE);
                }
            }
        });


        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog().setTimer(MainActivity.this);
            }
        });

        settingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog().setMode(MainActivity.this);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible covering layout means magnifier mode is off, so no photo is taken and
                // a notice is shown instead.
                if(hidenLay.getVisibility() == View.VISIBLE){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.only_magnifying_glass_mode), Toast.LENGTH_SHORT).show();
                }else{
                    if(!requestPermissionCamera()) {
                        // do not have permission
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        }, MY_PERMISSIONS_REQUEST_CAMERA);
                    }else{
                        // takePicture needs a running preview and the preview stops after a
                        // picture, so it is started again before each shot.
                        mCamera.startPreview();
                        mCamera.takePicture(shutterCallback, null, onPicTaken);
                        Log.v("Main", "cameraButton: cameraButton.setOnClickListener");
                    }
                }

            }
        });

        mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is reopened in its current light state first; then the mode flag,
                // icon, preview callback and covering layout are switched together.
                modeChange();

                if (isMode) {
                    mode.setImageResource(R.drawable.ic_zoom_in_white_24dp_off);
                    isMode = false;
                    // Without its callback the preview gets no surface events while the covering
                    // layout is shown.
                    holder.removeCallback(surfaceView);
                    hidenLay.setVisibility(View.VISIBLE);
                } else {
                    mode.setImageResource(R.drawable.ic_zoom_in_white_24dp_on);
                    isMode = true;
                    holder.addCallback(surfaceView);
                    // Turning the mode back on restores the callback and hands the preview its
                    // surface again.
                    surfaceView.setCreate(surfaceView.getHolder());
                    hidenLay.setVisibility(View.GONE);
                }
            }
        });

        zoomImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom image acts as a second mode button.
                mode.performClick();
            }
        });

        hidenLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the covering layout only checks the permissions again and requests them
                // when they are missing.
                if(!requestPermissionCamera()) {
                    // do not have permission
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });

        // The maximum is set before the listener so later changes stay within the camera's zoom
        // range.
        setZoomSeekBarMaxNum(cameraZoomMax);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress above the bar maximum is ignored rather than passed to the camera.
                if (zoomSeekBar.getMax() < progress) {
                    return;
                }

                surfaceView.zoomCamera(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        flickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if(!requestPermissionCamera()) {
                    // do not have permission
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST_CAMERA);
                }else {

                    // The speed is stored before it is used, because a running flicker thread
                    // reads flickerSpeed on each cycle. 0 stops the loop and shows the switch as
                    // off; any other value starts the loop, or only changes its speed when one is
                    // running.
                    flickerSpeed = i;
                    if (i == 0) {
                        killFlickerThread();
                        isSwitchOnOff = false;
                        switchOnOff.setImageResource(R.drawable.switch_n);
                    } else {
                        // Example: a value of 4 gives 2000 / 4 = 500 ms of torch and then 500 ms
                        // off, one flash per second.
                        flicker(i);
                        isSwitchOnOff = true;
                        switchOnOff.setImageResource(R.drawable.switch_p);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!requestPermissionCamera()) {
                    // do not have permission
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST_CAMERA);
                }else {
                    // Turning the light on also rearms the auto-off timer from the stored setting.
                    if (!isSwitchOnOff) {
                        turnOnFlash();
                        isSwitchOnOff = true;
                        switchOnOff.setImageResource(R.drawable.switch_p);
                        getTimer();
                    } else {
                        turnOffFlash();
                        isSwitchOnOff = false;
                        switchOnOff.setImageResource(R.drawable.switch_n);
                        // killFlickerThread clears the thread before setting the flicker bar to 0,
                        // so the bar listener it triggers finds no thread to stop.
                        killFlickerThread();
                    }
                }
            }
        });

        touchOnOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!requestPermissionCamera()) {
                    // do not have permission
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, MY_PERMISSIONS_REQUEST_CAMERA);
                    return false;
                }

                // Hold-to-light: pressing turns the light on if it is off, and releasing turns it
                // off whenever it is on, even when it was switched on before the touch. Pressing
                // does not change the switch image or arm the timer.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (isSwitchOnOff) {
                            turnOffFlash();
                            isSwitchOnOff = false;
                            switchOnOff.setImageResource(R.drawable.switch_n);
                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        if (!isSwitchOnOff) {
                            turnOnFlash();
                            isSwitchOnOff = true;
                        }
                        break;
                }

                // The touch is consumed so that the matching ACTION_UP reaches this listener.
                return true;
            }
        });

        // The stored mode runs first, since it may turn the light on, and setTimer only arms the
        // timer while the light is on.
        getMode();
        getTimer();
    }

    /**
     * Plays a click sound through the audio service when the shutter fires.
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    };

    /**
     * Names the photo after the current time, decodes the JPEG bytes from the camera, turns the
     * image to match the display and writes it to the photo folder.
     */
    private final Camera.PictureCallback onPicTaken = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {


            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
            String strFilePath = sdf.format(date);

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // When decoding yields null, rotate returns null unchanged.
            Bitmap rotate = rotate(bitmap);
            saveBitmaptoJpeg(rotate, folderName, strFilePath);

            Log.v("Main", "cameraButton: onPictureTaken");
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "onResume : " + isMode + " / " + isSwitchOnOff);


        // Builds the screen when the permissions are held and it has not been built yet, or asks
        // for them otherwise.
        requestPermissionCamera();

        if (compass != null) {
            compass.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    /**
     * The camera is released and the compass stopped when the screen leaves the foreground.
     * Because isInit is cleared, onResume builds the screen again through requestPermissionCamera
     * and starts the new compass.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause : " + isMode);
        setFinish();
        if (compass != null) {
            compass.stop();
        }
    }

    // 뒤로 가기 버튼 컨트롤
    @Override
    public void onBackPressed() {
        backPressCloseHandler.onBackPressed();
        Log.e(TAG, "onBackPressed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Removes a pending auto-off timer so it does not run after the screen is destroyed.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
            timeHandler = null;
        }

        setFinish();
        if (compass != null) {
            compass.stop();
        }
    }

    public void setFinish() {
        // The flicker loop is stopped before the camera is released, so the loop never works on a
        // released camera.
        finishFlash();

        if (flickerSeekBar != null) {
            // Setting the bar to 0 runs its change listener when the value differs. isInit is
            // cleared after it, or the listener's permission check builds the screen again.
            flickerSeekBar.setProgress(0);
        }

        isInit = false;
    }

    /**
     * Checks the camera and both storage permissions. When all are held, or on platform versions
     * before runtime permissions, it builds the screen once and returns true. When any is missing
     * it shows an explanation and returns false if the system asks for one; otherwise it requests
     * them directly and returns true.
     */
    public boolean requestPermissionCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("main:", "setInit()1");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("main:", "setInit()2");
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.e("main:", "setInit()3");
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getResources().getString(R.string.request_permission))
                            .setPositiveButton(getResources().getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        // Agreeing sends the request; its answer arrives in
                                        // onRequestPermissionsResult.
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                                            }, MY_PERMISSIONS_REQUEST_CAMERA);

                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Refusing closes the screen, since it cannot work
                                            // without the camera.
                                            MainActivity.this.finish();
                                        }
                                    })
                            .show();

                } else {
                            Log.e("main:", "setInit()4");
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                            }, MY_PERMISSIONS_REQUEST_CAMERA);
                            return true;
                        }
                        return false;
            } else {
                if (!isInit) {
                    Log.e("main:", "setInit()5");
                    setInit(true);
                    isInit = true;

                }
                return true;
            }
        } else {
            if (!isInit) {
                Log.e("main:", "setInit()6");
                setInit(true);
                isInit = true;
            }
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Every request in this class uses this code. Only the first result is checked, and
            // it is CAMERA in each request array.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("main:", "setInit()7");
                    // A granted camera permission builds the screen right away instead of waiting
                    // for the next onResume.
                    setInit(true);
                    isInit = true;

                } else {
                    Log.e("main:", "setInit()8");
                    // A denied or cancelled request closes the screen.
                    MainActivity.this.finish();
                }
                return;
            }

        }
    }

    /**
     * Turns the photo by an angle chosen from the display rotation: ROTATION_0 gives 90 degrees,
     * ROTATION_90 gives 0, ROTATION_180 gives 270, and any other value, which is ROTATION_270,
     * gives 180. Example: a phone held upright (ROTATION_0) has its picture turned by 90 degrees.
     * A null bitmap is returned as is.
     */
    public Bitmap rotate(Bitmap bit) {

        Log.e("Main", "rotate : " + getResources().getConfiguration().orientation);
        int iRotate = 0;
        int rotation = instance.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                iRotate = 90;
                break;
            case Surface.ROTATION_90:
                iRotate = 0;
                break;
            case Surface.ROTATION_180:
                iRotate = 270;
                break;
            default:
                iRotate = 180;
                break;
        }

        Bitmap retVal = bit;

        if (bit != null) {
            Matrix m = new Matrix();
            m.setRotate(iRotate);

            try {
                // A filtered copy is made with the rotation applied; if memory runs out a notice
                // is shown and the unrotated bitmap is returned.
                retVal = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), m, true);

                if (bit != retVal)
                    bit = retVal;

            } catch (OutOfMemoryError e) {
               Toast.makeText(getApplicationContext(),getResources().getString(R.string.out_of_memory_error),
                       Toast.LENGTH_SHORT).show();
            }
        }

        return retVal;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to external storage under /folder/name.jpg, creating
     * the folder when missing. Example: folder "FlashlightZoom" and name N give <external
     * storage>/FlashlightZoom/N.jpg. File errors are logged and not passed to the caller.
     */
    public void saveBitmaptoJpeg(Bitmap bitmap, String folder, String name) {
        String ex_storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Get Absolute Path in External Sdcard
        String foler_name = "/" + folder + "/";
        String file_name = name + ".jpg";
        String string_path = ex_storage + foler_name;

        try {
            File file_path = new File(string_path);
            if (!file_path.isDirectory()) {
                file_path.mkdirs();
            }
            FileOutputStream foStream = new FileOutputStream(string_path + file_name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, foStream);
            foStream.close();

        } catch (FileNotFoundException exception) {
            Log.e("FileNotFoundException", exception.getMessage());
        } catch (IOException exception) {
            Log.e("IOException", exception.getMessage());
        }
    }
    //위까진 camera button을 위한 코드

    public void setTimer(int timer) {

        Log.e("main", "setTimer: " + timer + " / " + isSwitchOnOff + " / " + timeHandler);
        // The timer applies only while the light is on; with the light off the call is ignored and
        // any armed timer stays as it is.
        if (isSwitchOnOff == false) return;

        if (timer == 0) {
            if (timeHandler != null) {
                // 0 seconds cancels the timer; runnables posted to a Handler carry message code 0,
                // so removeMessages(0) drops them.
                timeHandler.removeMessages(0);
                this.timeHandler = null;
            }
        } else {
            // A timer armed earlier is replaced, so it cannot turn the light off early.
            if (timeHandler != null) {
                timeHandler.removeMessages(0);
            }
            // A new handler is made for each timer, so the old one is cancelled on its own handler
            // before the field is overwritten.
            this.timeHandler = new Handler();

            timeHandler.postDelayed(new Runnable() {
                public void run() {
                    switchOnOff.setImageResource(R.drawable.switch_n);
                    turnOffFlash();
                    isSwitchOnOff = false;
                }
            }, timer * 1000);
        }
    }

    /**
     * Maps the stored timer key, timerIdx1 to timerIdx11, to the matching Util value and arms it
     * through setTimer. A missing key counts as timerIdx11, and any unknown key cancels the timer.
     */
    private void getTimer() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.obririx.flashlightzoom", MODE_PRIVATE);
        String timer = sharedPreferences.getString("timer", "timerIdx11");

        if (timer.equals("timerIdx1")) {
            setTimer(Util.timeridx1);
        } else if (timer.equals("timerIdx2")) {
            setTimer(Util.timeridx2);
        } else if (timer.equals("timerIdx3")) {
            setTimer(Util.timeridx3);
        } else if (timer.equals("timerIdx4")) {
            setTimer(Util.timeridx4);
        } else if (timer.equals("timerIdx5")) {
            setTimer(Util.timeridx5);
        } else if (timer.equals("timerIdx6")) {
            setTimer(Util.timeridx6);
        } else if (timer.equals("timerIdx7")) {
            setTimer(Util.timeridx7);
        } else if (timer.equals("timerIdx8")) {
            setTimer(Util.timeridx8);
        } else if (timer.equals("timerIdx9")) {
            setTimer(Util.timeridx9);
        } else if (timer.equals("timerIdx10")) {
            setTimer(Util.timeridx10);
        } else if (timer.equals("timerIdx11")) {
            setTimer(Util.timeridx11);
        } else {
            setTimer(0);
        }
    }

    public void setZoomSeekBarMaxNum(int num) {
        zoomSeekBar.setMax(num);
    }

    /**
     * Applies one of three modes. 1 turns the magnifier preview on, and the torch too unless
     * returning from another screen; 2 hides the preview, releases the camera and then reopens it
     * for the torch under the same condition; 3 turns the light off and shows the preview. Any
     * other number changes nothing.
     */
    public void setMode(int modeNum) {

        switch (modeNum) {
            case 1:

                if (isResume) {
                    turnOnFlash();
                    isSwitchOnOff = true;
                    switchOnOff.setImageResource(R.drawable.switch_p);
                    getTimer();
                }

                mode.setImageResource(R.drawable.ic_zoom_in_white_24dp_on);
                isMode = true;
                surfaceView.setCreate(surfaceView.getHolder());
                hidenLay.setVisibility(View.GONE);

                break;

            case 2:

                mode.setImageResource(R.drawable.ic_zoom_in_white_24dp_off);
                // The callback is removed before the camera is released, and turnOnFlash below
                // then opens a new camera for the torch alone.
                holder.removeCallback(surfaceView);
                if(mCamera !=null){
                    mCamera.release();
                    mCamera =null;
                }

                if (isResume) {
                    turnOnFlash();
                    isSwitchOnOff = true;
                    switchOnOff.setImageResource(R.drawable.switch_p);
                    getTimer();
                }
                isMode = false;
                hidenLay.setVisibility(View.VISIBLE);

                break;
            case 3:

                turnOffFlash();
                isSwitchOnOff = false;
                switchOnOff.setImageResource(R.drawable.switch_n);
                mode.setImageResource(R.drawable.ic_zoom_in_white_24dp_on);
                isMode = true;
                // The callback is added again and the preview is given its surface, as when the
                // mode button turns the magnifier on.
                holder.addCallback(surfaceView);
                surfaceView.setCreate(holder);
                hidenLay.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Maps the stored mode key mode01, mode02 or mode03 to setMode 1, 2 or 3; a missing or unknown
     * key gives mode 1.
     */
    private void getMode() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.obririx.flashlightzoom", MODE_PRIVATE);
        String mode = sharedPreferences.getString("mode", "mode01");

        if (mode.equals("mode01")) {
            setMode(1);
        } else if (mode.equals("mode02")) {
            setMode(2);
        } else if (mode.equals("mode03")) {
            setMode(3);
        } else {
            setMode(1);
        }
    }

    /**
     * Sets the flag that setInit and setMode read when deciding whether to switch the torch on.
     */
    public void setIsResume(boolean b) {
        isResume = b;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Cancels any focus run in progress, then starts a new one 200 ms later on a handler of the
     * calling thread; the focus result is not used.
     */
    public void autoFocus() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The camera may have been released in the meantime.
                    if (mCamera == null) {
                        return;
                    }
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                        }
                    });
                }
            }, 200);

        }
    }

    /**
     * Opens the camera and starts its preview when none is open, then turns the torch on again
     * when the light counts as on.
     */
    public void setCameraInit() {

        if (mCamera == null) {
            mCamera = Camera.open();

            Camera.Parameters params = mCamera.getParameters();
            mCamera.setParameters(params);
            mCamera.startPreview();
            autoFocus();
        }
        if (isSwitchOnOff) {
            turnOnFlash();
        }
    }

    /**
     * Opens the camera when none is open, switches its flash to torch mode, starts the preview and
     * refocuses.
     */
    public void turnOnFlash() {
        Log.e(TAG, "turnOnFlash01");
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        Log.e(TAG, "turnOnFlash02");
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(params);
        mCamera.startPreview();
        autoFocus();
    }

    public void turnOffFlash() {
        // With no open camera there is nothing to turn off; otherwise the camera stays open with
        // its flash off.
        if (mCamera == null) {
            return;
        }

        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
        mCamera.startPreview();
    }

    /**
     * Acts only on a running flicker thread; it stops the thread and then moves the flicker bar to
     * 0, whose listener marks the switch as off.
     */
    public void killFlickerThread() {
        if (threadFlicker != null) {
            if (threadFlicker.isAlive()) {
                stopFlickerThread();
                flickerSeekBar.setProgress(0);
            }
        }
    }

    /**
     * Stops the running flicker loop. It is interrupted before its flag is cleared, and callers
     * release the camera only after this, so the loop never takes a stop for an end of its own.
     */
    private void stopFlickerThread() {
        threadFlicker.interrupt();
        isThreadFlicker = false;
        threadFlicker = null;
    }

    /**
     * Only acts while a camera is open: it stops the flicker loop, releases the camera and opens
     * it again for the current light state. When the light is off, turnOffFlash finds no camera,
     * so the camera stays closed. A flicker speed above 0 then starts a new loop.
     */
    public void modeChange(){
        if (mCamera != null) {
            if (threadFlicker != null) {
                if (threadFlicker.isAlive()) {
                    stopFlickerThread();
                }
            }
            mCamera.release();
            mCamera = null;

            if (isSwitchOnOff) {
                turnOnFlash();
            } else {
                turnOffFlash();
            }

            if (flickerSpeed > 0) {
                flicker(flickerSpeed);
            }
        }
    }

    /**
     * Stops the flicker loop and then releases the camera.
     */
    public void finishFlash(){
        if (threadFlicker != null) {
            if (threadFlicker.isAlive()) {
                stopFlickerThread();
            }
        }

        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Flicker bar value; the flicker loop divides 2000 ms by it for each half cycle, so it must be
     * above 0 while the loop runs.
     */
    int flickerSpeed = 0;
    private Thread threadFlicker = null;
    /**
     * volatile so the loop thread sees a stop made on the main thread.
     */
    private volatile boolean isThreadFlicker = false;
    /**
     * Zoom level the flicker loop writes into each parameter update.
     */
    private int zoomInOut = 0;


    /**
     * When a loop is already running, only the speed changes and the loop uses it from its next
     * sleep. Otherwise a new thread is made, its run flag set and the thread started.
     */
    public void flicker(int flickerSpeedNum) {
        if (threadFlicker != null) {
            if (threadFlicker.isAlive()) {
                flickerSpeed = flickerSpeedNum;
                return;
            }
        }

        if (threadFlicker == null) {
            threadFlicker = new Thread() {
                @Override
                public void run() {

                    // The loop opens the camera itself when none is open.
                    if (mCamera == null) {
                        mCamera = Camera.open();
                    }

                    // The parameters are read once and changed in place on every cycle.
                    Camera.Parameters params = mCamera.getParameters();

                    // A loop that was stopped is interrupted, so it ends even when a new loop has
                    // set the flag again during its sleep.
                    while (isThreadFlicker && !isInterrupted()) {
                        if(mCamera == null){
                            isThreadFlicker = false;
                            break;
                        }

                        try {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            params.setZoom(zoomInOut);
                            mCamera.setParameters(params);
                            mCamera.startPreview();

                            Log.e(TAG, "flickerSeekBar speed1: " + flickerSpeed);
                            // Example: at speed 5 the torch stays on for 2000 / 5 = 400 ms, then
                            // off for another 400 ms, so one cycle takes 800 ms.
                            SystemClock.sleep(2000 / flickerSpeed);


                            // The camera may be released by another thread during the sleep, which
                            // ends the loop.
                            if(mCamera == null){
                                isThreadFlicker = false;
                                break;
                            }

                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            params.setZoom(zoomInOut);
                            mCamera.setParameters(params);
                            mCamera.startPreview();
                        } catch (Exception e) {
                            // A failed camera call is logged and the loop goes on with its next
                            // cycle.
                            e.printStackTrace();
                        }
                        try {

                            SystemClock.sleep(2000 / flickerSpeed);

                            if(mCamera == null){
                                isThreadFlicker = false;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // When the loop ends by itself, the thread reference and the flicker bar are
                    // cleared so a later flicker() call builds a new thread. A stopped loop leaves
                    // them alone: they were cleared when it was stopped, or belong to a new loop.
                    if (!isInterrupted()) {
                        killFlickerThread();
                    }
                }
            };
            if (!threadFlicker.isAlive()) {
                // The flag is set before start so the loop condition holds when the thread first
                // checks it.
                isThreadFlicker = true;
                threadFlicker.start();
            }
        }
    }
}
