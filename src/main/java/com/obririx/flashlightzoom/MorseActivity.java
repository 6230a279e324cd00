/*
 * Turns typed letters, digits and spaces into Morse code and plays it as camera torch flashes with
 * beeps on a worker thread. onCreate goes through requestPermissionCamera, which builds the screen
 * in setInit once the camera and storage permissions are granted, either at once or through
 * onRequestPermissionsResult. The convert button fills result via MorseCode.alphaToMorse, and the
 * send button starts or stops a worker that reads that text and drives the torch, the SoundPool
 * and result_color. The worker and the UI share isFlag, threadMorse and mCamera. A stop clears
 * isFlag and interrupts the thread, and setFinish or onDestroy releases the camera.
 */
package com.obririx.flashlightzoom;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class MorseActivity extends Activity {

	private String TAG = getClass().getName();

	private TextView txt, result, result_color;
	private Button toMorseBtn, on;
	private ImageView back;
	private ImageView toMorseBtn02;


	// 카메라 플래시 사용
	public Camera mCamera;

	// 권한
	private int MY_PERMISSIONS_REQUEST_CAMERA = 100;
	/**
	 * Keeps requestPermissionCamera from running setInit twice; onRequestPermissionsResult calls
	 * setInit without checking it.
	 */
	private boolean isInit = false;

	/**
	 * Milliseconds per Morse unit: a dot is lit 1 unit and a dash 3, each followed by 1 unit dark;
	 * a single space adds 2 units and three spaces add 6.
	 */
	private int dot = 100; //0.1초

	// 사운드
	private SoundPool soundPool; // 사운드 풀 선언
	private int soundId1;  //첫 번째 사운드 셋팅할 변수
	private int soundId2;  //두 번째 사운드 셋팅할 변수
	/**
	 * Set true just before a worker starts and cleared by every stop path; the worker reads it
	 * through isStopped.
	 */
	private boolean isFlag = false;

	/**
	 * Non-null while a playback runs, so the send button acts as a toggle between start and stop.
	 */
	private Thread threadMorse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 권한설정
		requestPermissionCamera(); //setInit호출
	}

	private void setInit(){


		setContentView(R.layout.activity_morse);

		PackageManager pm = getPackageManager();
		pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

		txt = findViewById(R.id.txt);
		result = 	findViewById(R.id.result);
		toMorseBtn = findViewById(R.id.toMorseBtn);
		on = findViewById(R.id.on);
		back = findViewById(R.id.back);
		result_color = 	findViewById(R.id.result_color);
		toMorseBtn02 = findViewById(R.id.toMorseBtn02);

		// 영문 필터
		txt.setFilters(new InputFilter[]{new CustomInputFilter()});
		txt.setPrivateImeOptions("defaultInputmode=english;");



		// With one stream, a new beep takes the place of one still sounding.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); //사운드 풀 객체 셋팅
		soundId1 = soundPool.load(this, R.raw.beep01, 1); //사운드 set 첫 번째 변수에 사운드 파일 셋팅
		soundId2 = soundPool.load(this, R.raw.beep01_long, 1); //사운드 set 두 번째 변수에 사운드 파일 셋팅



		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setFinish();
			}
		});

		on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setPlayMorse();
			}
		});

		// Converting also stops any playback in progress and turns the torch off, so the send
		// label and the coloured echo start fresh.
		toMorseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				result.setText("");
				result_color.setText("");


				String morse = MorseCode.alphaToMorse(txt.getText().toString());


				result.setText(morse);

				InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);

				// Cleared before the interrupt so the worker's next isStopped check is already
				// true.
				isFlag = false;
				if (threadMorse != null) {
					threadMorse.interrupt();
					threadMorse = null;
					result_color.setText("");
					on.setText(getResources().getString(R.string.send));
					turnOffFlash();
				}

			}
		});

		// Second convert control that reuses the same handler.
		toMorseBtn02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toMorseBtn.performClick();
			}
		});

	}

	/**
	 * Returns false only when the rationale dialog is shown. Below API 23 permissions come with
	 * the install, so setInit runs directly. Choosing no in the dialog finishes the activity.
	 */
	public boolean requestPermissionCamera(){

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			Log.e("main:", "setInit()1");

			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

				if(!isInit){
					Log.e("main:", "setInit()5");
					setInit();
					isInit = true;
				}

				return true;
			} else {
				Log.e("main:", "setInit()2");

				if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

					Log.e("main:", "setInit()3");
					new AlertDialog.Builder(this)
							.setMessage(getResources().getString(R.string.request_permission))
							.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{

									ActivityCompat.requestPermissions(MorseActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);

								}
							})
							.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							})
							.show();

					return false;
				} else {
					Log.e("main:", "setInit()4");
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);

					return true;
				}
			}

		} else {

			if(!isInit){
				Log.e("main:", "setInit()6");
				setInit();
				isInit = true;
			}
			return true;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if(MY_PERMISSIONS_REQUEST_CAMERA == requestCode){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				Log.e("main:", "setInit()7");
				setInit();
			} else {
				Log.e("main:", "setInit()8");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through setFinish so playback and the camera stop before the activity closes.
		setFinish();
	}

	/**
	 * Leaving without the back button, as on rotation or when the system closes the screen, stops
	 * the playback and releases the camera and the sounds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		isFlag = false;
		if (threadMorse != null) {
			threadMorse.interrupt();
		}

		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}

		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * Clears isFlag first so the worker quits at its next check, then releases the camera and
	 * resets the send label.
	 */
	private void setFinish(){

		isFlag = false;

		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}

		if (threadMorse != null) {
			threadMorse.interrupt();
			threadMorse = null;
			result_color.setText("");
			on.setText(getResources().getString(R.string.send));
		}
		finish();
	}

	public void turnOnFlash() {


		// Opened on the first flash and kept until setFinish() or onDestroy().
		if (mCamera == null) {
			mCamera = Camera.open();
		}

		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(parameters);
		mCamera.startPreview();

	}

	/**
	 * Does nothing if the torch was never opened; the camera stays open for the next flash.
	 */
	public void turnOffFlash() {

		if(mCamera == null){
			return;
		}

		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
		mCamera.startPreview();

	}

	/**
	 * A running worker is stopped; otherwise a worker starts only if result holds code, so an
	 * empty result does nothing.
	 */
	private void setPlayMorse(){

		isFlag = false;
		if (threadMorse != null) {
			threadMorse.interrupt();
			threadMorse = null;
			result_color.setText("");
			on.setText(getResources().getString(R.string.send));
			turnOffFlash();
		}

		else if(threadMorse == null && !result.getText().toString().isEmpty()){
			final String code = result.getText().toString();
			threadMorse = new Thread(new Runnable() {
				@Override
				public void run() {

					// The loop plays the code as it was when send was pressed, and ends as soon as
					// it is stopped.
					for(int i = 0; i < code.length() && !isStopped(); i++){

						// c is the current symbol and cc the three-character window from here,
						// left empty within the last two characters so no word gap can match
						// there.
						String c = code.substring(i,i+1);
						String cc = "";

						if(code.length() >= (i+3)){
							cc = code.substring(i,i+3);
						}

						Log.e(TAG, "morse substring : " + i  +  " // " + c  + " /" + cc + "/");

						// .
						if(c.equals(".")){

							turnOnFlash();

							soundPool.play(soundId1, 1, 1, 0, 0, 3); //최대 볼륨(1, 1)로 1회 출력한다.

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									result_color.append(c);
								}
							});
							// SystemClock.sleep does not end early on interrupt, so a stop takes
							// effect at the check after each sleep, up to one sleep later.
							SystemClock.sleep(dot);

							if(isStopped()){
								break;
							}

							turnOffFlash();
							SystemClock.sleep(dot*1);

							if(isStopped()){
								break;
							}

						}
						// -
						else if(c.equals("-")){

							turnOnFlash();

							// The long beep matches the dash's three lit units.
							soundPool.play(soundId2, 1, 1, 0, 0, 3); //최대 볼륨(1, 1)로 1회 출력한다.

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									result_color.append(c);
								}
							});
							SystemClock.sleep(dot*3);

							if(isStopped()){
								break;
							}

							turnOffFlash();
							SystemClock.sleep(dot*1);

							if(isStopped()){
								break;
							}

						}
						// 단어 구분 (공백 3개)
						else if(cc.equals("   ")){

							final String ccc = cc;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									result_color.append(ccc);
								}
							});
							SystemClock.sleep(dot*6);

							if(isStopped()){
								break;
							}
							// Together with the loop's i++ this moves past all three spaces; for
							// ".   -" at i = 1, the next symbol read is at i = 4.
							i += 2;

						}
						// 문자 구분 (공백 1개)
						else if(c.equals(" ")){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									result_color.append(c);
								}
							});
							// With the 1 dark unit after the previous symbol this gives 3 units
							// between letters, 300 ms.
							SystemClock.sleep(dot*2);

							if(isStopped()){
								break;
							}

						}

					}

					// Posted to the UI thread. Clearing threadMorse lets the next press start a
					// fresh playback. A worker that was stopped and replaced leaves the new
					// playback alone.
					final Thread self = Thread.currentThread();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (threadMorse == self) {
								on.setText(getResources().getString(R.string.send));
								result_color.setText("");
								isFlag = false;
								threadMorse = null;
							}
						}
					});

				}
			});

			// A new Thread is not alive yet, so this starts it, setting isFlag first so the
			// worker's first check passes.
			if(!threadMorse.isAlive()){
				isFlag = true;
				threadMorse.start();
				on.setText(getResources().getString(R.string.stop));
			}
		}
	}

	/**
	 * Checked by the playback worker: true once isFlag is cleared, or once this worker was
	 * interrupted by a stop, even if a new playback has set isFlag again.
	 */
	private boolean isStopped(){
		return !isFlag || Thread.currentThread().isInterrupted();
	}

	/**
	 * An inserted chunk with any other character is dropped whole with a toast; typing "ab!" as
	 * one insert keeps nothing.
	 */
	protected class CustomInputFilter implements InputFilter
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{

			//숫자와 영문자만 가능
			if (!source.equals("") && !Pattern.matches("^[a-zA-Z0-9 ]+$", source)) {
				Toast.makeText(MorseActivity.this, getResources().getString(R.string.only_english_or_number), Toast.LENGTH_SHORT).show();
				return "";
			} else {
				return source;
			}

		}
	}


}
