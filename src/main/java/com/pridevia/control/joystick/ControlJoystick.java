/*
 * Turns touches on a two-zone joystick view, or accelerometer tilt, into a four-byte command and
 * sends it to a paired device through BluetoothChatService. onCreate loads stored label settings
 * and the profile with id 1, derives the minimum angles one step from center, and wires the toggle
 * buttons. onStart and onActivityResult create the chat service, and the static mHandler turns its
 * messages into connection state, title text and decoded 14-byte sensor frames shown on the
 * LeftJoyStick view. Every handler edits the shared static commands array in place: when
 * dataStream is true the sendConnected task resends it on a timer, otherwise each handler writes
 * it itself, and touch and tilt handlers only do so when it differs from prevCommands.
 * getMeasurements has to run after the view is laid out, because every touch threshold is a
 * fraction of the view's size.
 */
package com.pridevia.control.joystick;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own touch listener for the joystick layout and its own sensor listener for the
 * accelerometer. Most state is static, so it is shared with the static mHandler and persists
 * across instances of the screen for as long as the class stays loaded.
 */
public class ControlJoystick extends Activity implements OnTouchListener, SensorEventListener {

	// Debugging
	private static final String TAG = "Joysticks";
	/**
	 * D gates only the lifecycle and settings logs; the many Log.e calls in the touch, read and
	 * sender paths run whatever its value.
	 */
	private static final boolean D = true;
	
	// Strings for accelerometer use
    String defaultformat = "0.000";
    
	// For Shared Preferences for Settings
	String[] startLabels = new String[6];
	/**
	 * startLabels and endLabels hold six prefix and six suffix labels handed to the view through
	 * setStartlbls and setEndlbls, filled either from settings row 1 or from the defaults A0 to A5
	 * and mV.
	 */
	String[] endLabels = new String[6];
	
	// Labels for labeled sensor datum
    static DecimalFormat formatA0 = new DecimalFormat("0.00");
    /**
     * formatA0 and formatA1 format the two floats decoded from each sensor frame. They are
     * replaced by determineFormat when settings exist, or re-patterned to three decimals when they
     * do not.
     */
    static DecimalFormat formatA1 = new DecimalFormat("0.00");
    /**
     * signiA0 and signiA1 hold the decimal count that determineFormat turns into a pattern; the
     * default 3 gives 0.000, for example 1.5 formats as 1.500.
     */
    static int signiA0 = 3;
    static int signiA1 = 3;
	
	// For Sensor library
	private SensorManager mSensorManager;
    /**
     * mAccelerometer is registered only while controlMethod is true, in onResume and from the
     * option menu, and unregistered in onPause and when the menu switches back to touch control.
     */
    private Sensor mAccelerometer;
    
	// Custom View
	private static LeftJoyStick joysticks;
	
	// Buttons
	ToggleButton front, back, carHeadSelect, extraButton1, extraButton2, extraButton3, settings;
	
	// Horn Button
	Button horn;
	
	// Settings Handler
	GuiSettObjctHandler sh = new GuiSettObjctHandler(this);
	
	// Profiles Handler
	ProfileHandler profhan = new ProfileHandler(this);
	
	// For Context Use Near Bottom
	static Context appsContexto;
	
	 /************************************************************* 
	 * INTENT variables.
	 *************************************************************/
	// Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * MESSAGE_READ carries a byte array in obj and its valid length in arg1; mHandler appends
     * these chunks into sensorReadings until a 14-byte frame is complete.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    /**
     * TOAST is the Bundle key for the text of MESSAGE_TOAST, which mHandler also treats as the end
     * of the connection.
     */
    public static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    /**
     * onActivityResult switches on these request codes, so each has to stay distinct. Results from
     * the Bluetooth enable dialog, the device list, the ranges screen and the settings screen all
     * arrive through that one method.
     */
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    private static final int RETRIEVE_ANGLES = 4;
    private static final int RETRIEVE_SENSOR_LABELS = 5;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 6;
    
    // Name of the connected device
    private static String mConnectedDeviceName = null;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the chat services
    private static BluetoothChatService mChatService = null;

    // Track texts
    private static TextView mTitle;
    
    // Tracks the state of the rover
    static boolean dataStream = true;							// Keeps a flag to see whether data streaming is on or off
    /**
     * Four-byte frame sent to the chat service: [0] mode (STOP, FORWARD, BACK, TILT_PAN or
     * STOP_ALL), [1] speed or head up-down angle, [2] wheel or head left-right angle, [3] bit mask
     * of lights, horn and A/B/C. It is static and edited in place by every handler, so the sender
     * task always transmits the latest combined state.
     */
    static byte[] commands;										// Handles commands
    /**
     * Copy taken at the start of each touch or sensor event. Arrays.equals against it suppresses
     * writes when the event left the frame unchanged, and clone() is needed because commands
     * itself is mutated in place.
     */
    byte[] prevCommands = {1, 1, 1, 1};
    
    // Holds a queue of encoder readings
    static ArrayList<Byte> sensorReadings = new ArrayList<Byte>();

    // Boleans for States
    static boolean connected = false;
    /**
     * connecting is set by mHandler while the service reports STATE_CONNECTING. onPause and the
     * disconnect menu entry leave the service running while it is true.
     */
    static boolean connecting = false;
    /**
     * controlMethod is static, so onDestroy resets it to false; otherwise a new instance would
     * start in tilt mode without the sensor registered.
     */
    static boolean controlMethod = false;		// False means joystick use, otherwise use accelerometer
    
    // Bereich der Messpunkte des Kontrollbildschirms
    // Coordinates
    static float Y1 = 0;
    /**
     * Y1 is the left ball's vertical position and X2 the right ball's horizontal position, both
     * passed to setData0. X1 and X3 hold the raw x of the first and second finger and Y2 the
     * second finger's y. The _Prev fields keep the x from before the last ACTION_MOVE and are used
     * to tell which stick a finger just left.
     */
    static float Y2 = 0;
    static float X1 = 0;
    static float X2 = 0;
    static float X3 = 0;
    static float X1_Prev = 0;
    static float X2_Prev = 0;
    
    // Coordinate boundaries
    static float minY = 0;
    /**
     * Filled by getMeasurements from the view's size. The left zone is x below maxLft (30% of the
     * width), the right zone is x above minRgt (60%), and a touch between them counts as neutral.
     */
    static float maxY = 0;
    static float minRgt = 0;
    static float maxRgt = 0;
    static float maxLft = 0;
    static float height0 = 0;
    static float width0 = 0;
    static float middleY = 0;
    static float middleRgt = 0;
    static float middleLft = 0;
	
    // Effective boundaries 
	static float ballRadius = 0;
	/**
	 * Usable ranges that keep a ball radius away from the edges. Forward runs from mapsFwdMax at
	 * the top down to mapsFwdMin and back from mapsBakMin to mapsBakMax; left steering runs from
	 * mapsLftMax to mapsLftMin and right from mapsRgtMin to mapsRgtMax. The gaps between the two
	 * Fwd/Bak minima and between the two Lft/Rgt minima are dead zones that send the center value.
	 */
	static float mapsLftMin = 0;
	static float mapsLftMax = 0;
	static float mapsRgtMin = 0;
	static float mapsRgtMax = 0;
	static float mapsFwdMin = 0;
	static float mapsFwdMax = 0;
	static float mapsBakMin = 0;
	static float mapsBakMax = 0;

	/**
	 * MotionEvent pointer ids are never negative, so -1 marks a finger slot as empty.
	 */
	private static final int INVALID_POINTER_ID = -1;
	private static int firstFingerID = INVALID_POINTER_ID;
	private static int secondFingerID = INVALID_POINTER_ID;
	/**
	 * twoFingers is set on ACTION_POINTER_DOWN and cleared on ACTION_POINTER_UP. leftJoyPresent
	 * and rightJoyPresent record which stick is held by any finger, while firstLeft/firstRight and
	 * secondLeft/secondRight record which finger holds it.
	 */
	boolean twoFingers = false;
	/**
	 * retrieveSize stays true until getMeasurements has run since the last onResume, so the first
	 * touch or control-mode switch reads the view size.
	 */
	boolean retrieveSize = true;
	boolean leftJoyPresent = false;
	boolean rightJoyPresent = false;
	boolean secondLeft = false;
	boolean secondRight = false;
	boolean firstLeft = false;
	boolean firstRight = false;
	/**
	 * flag0 and flag1 are true when the second finger already holds the left or right stick, which
	 * stops the first finger's ACTION_MOVE from taking that stick. flag2 and flag3 do the same for
	 * the second finger against the first.
	 */
	boolean flag0 = false;
	boolean flag1 = false;
	boolean flag2 = false;
	boolean flag3 = false;
	
	// For smoother accelerometer data reading
	float x, y;
	/**
	 * xPrev and yPrev hold the previous filtered values that feed the low-pass filter in
	 * onSensorChanged.
	 */
	float xPrev, yPrev;
	/**
	 * Weight of the new raw sample in the filter; the remaining 0.3 comes from the previous
	 * filtered value.
	 */
	float filterConst = 0.7f;
	
	// Accelerometer to car Min and Max
	float accelMapsFwdMax = -6f;
	/**
	 * Tilt ranges in m/s² on the sensor's x axis: readings from -6 to -1.5 map to forward (or head
	 * up), 1.5 to 6 to back (or head down), and -1.5 to 1.5 is neutral. The y axis uses -6 to -1
	 * for left and 1 to 6 for right, and maps clamps anything beyond ±6.
	 */
	float accelMapsFwdMin = -1.5f;
	float accelMapsBakMax = 6f;
	float accelMapsBakMin = 1.5f;
	float accelMapsLftMax = -6f;
	float accelMapsLftMin = -1f;
	float accelMapsRgtMax = 6f;
	float accelMapsRgtMin = 1f;

	// Int to control motor speed
	static int maxForward = 255;
	/**
	 * Motor speed bounds from the active profile. maps interpolates between min and max, so the
	 * edge of the dead zone yields 1 and the far edge 255. 255 survives the byte cast only as its
	 * low eight bits, which Java reads as -1.
	 */
	static int minForward = 1;
	static int stopValue = 0;
	static int maxBack = 255;
	static int minBack = 1;
	
	// Wheels angles
	static int maxLeftWheelsAngle = 65;
	/**
	 * Default wheel angles, which onCreate replaces from the profile. The min values sit one step
	 * from center toward each max and are recomputed there, because a profile may put the left
	 * maximum above or below the right one.
	 */
	static int centerWheelsAngle = 88;
	static int maxRightWheelsAngle = 110;
	static int minRightWheelsAngle = centerWheelsAngle + 1;
	static int minLeftWheelsAngle = centerWheelsAngle - 1;

	// Head LR
	static int maxLeftHeadAngle = 140;
	/**
	 * Head left-right defaults put left 140 above center 93 and right 40 below it, so here the min
	 * values are center+1 and center-1, the opposite of the wheels.
	 */
	static int centerHeadLRAngle = 93;
	static int maxRightHeadAngle = 40;
	static int minRightHeadAngle = centerHeadLRAngle - 1;
	static int minLeftHeadAngle = centerHeadLRAngle + 1;
	
	// Head UD
	static int maxUpHeadAngle = 25;
	/**
	 * Head up-down defaults put up 25 below center 77 and down 100 above it, giving minUp 76 and
	 * minDown 78.
	 */
	static int centerHeadUDAngle = 77;
	static int maxDownHeadAngle = 100;
	static int minUpHeadAngle = centerHeadUDAngle - 1;
	static int minDownHeadAngle = centerHeadUDAngle + 1;
	
    /************************************************************* 
	 * Button byte variables.
	 *************************************************************/	
	// Control commands
	private static final byte STOP 						= (byte) 0xf3;
	/**
	 * Mode bytes for commands[0]. STOP_ALL is sent only when pausing, destroying or disconnecting,
	 * always together with every bit of commands[3] cleared.
	 */
	private static final byte FORWARD 					= (byte) 0xf1;
	private static final byte BACK						= (byte) 0xf2;
	// Tilt/pan
	private static final byte TILT_PAN					= (byte) 0xf4;
	/**
	 * TILT_PAN makes [1] and [2] head angles instead of speed and wheel angle. It is chosen
	 * whenever carHeadSelect is checked, including for the neutral head position.
	 */
	private static final byte STOP_ALL					= (byte) 0xf5;
	
	// Front and back light commands
	private static final byte FRONT_ON 					= (byte) 0x80;
	/**
	 * Bit masks for commands[3]. Each _ON value sets one bit and its _OFF value is the complement
	 * that clears it, for example 0x40 and 0xBF.
	 */
	private static final byte BACK_ON					= 0x40;
	private static final byte FRONT_OFF 				= (byte) 0x7F;
	private static final byte BACK_OFF					= (byte) 0xBF;	
	
	// Use button commands
	private static final byte HORN_ON					= 0x20;
	/**
	 * HORN_ON through C_ON occupy the three bits below BACK_ON. With front lights and horn on,
	 * commands[3] is 0x80 | 0x20 = 0xA0, and ANDing with HORN_OFF then leaves 0x80.
	 */
	private static final byte A_ON						= 0x10;
	private static final byte B_ON						= 0x08;
	private static final byte C_ON						= 0x04;
	private static final byte HORN_OFF					= (byte) 0xDF;
	private static final byte A_OFF						= (byte) 0xEF;
	private static final byte B_OFF						= (byte) 0xF7;
	private static final byte C_OFF						= (byte) 0xFB;

	// Off and ON commands
	private static final byte ALL_OFF					= (byte) 0x00;
	
	// Initial command: stop, stop value, centered wheels, everything off
	static {
		// Runs once when the class loads, before any profile is read, so it uses the default
		// stopValue 0 and center 88; onCreate overwrites [0] to [2] from the profile.
		commands = new byte[]{STOP, (byte) stopValue, (byte) centerWheelsAngle, ALL_OFF};
	}
	
	// Drawable pictures
	static Drawable picFrontOn, picFrontOff, picBackOn, picBackOff, picTire, picTiltPan, picSettings0, picSettings1;
	/**
	 * Loaded by populateDrawables in each onCreate. Each button swaps between its on/off pair on
	 * every click and clears its background first.
	 */
	static Drawable picA_on, picA_off, picB_on, picB_off, picC_on, picC_off;
	
	// For use with connectivity LED
	static ImageView img;
	
	// For option menu use
	static AlertDialog dialog;
	/**
	 * Name shown as the view's profile title, taken from profile row 1 or the name Default.
	 */
	static String actvProfName;
	
	
	/**
	 * Builds the screen in a fixed order. The window feature comes before setContentView, as
	 * Android requires; then the sender task and the view are set up. Next comes the Bluetooth
	 * check, which may end the activity early, then stored settings, the profile and the derived
	 * angle limits. The button listeners come last because they depend on the loaded drawables.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(D) Log.e(TAG, "+++ ON CREATE +++");
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// The sender task started just after this line ticks every 50 ms at first; its period is
		// changed further down once stored settings are read.
		setContentView(R.layout.main);		
		
		// Keep thread alive
		sender.execute(new Integer[] { 50 });
		
		// makes sure the context is assigned to a global variable for advanced dialog use
		appsContexto = this;
		
		// Allows use of accelerometer for control
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// Adds customized view to layout
		LinearLayout layout = (LinearLayout)findViewById(R.id.layJoysticks);
		
		// The view receives appsContexto, which was just set to this. The view has no size yet at
		// this point, which is why measurements wait for the first touch.
		joysticks = new LeftJoyStick(appsContexto);
		layout.addView(joysticks);
		
		// To allow for joysticks to track motion as limited to the LinearLayout
		layout.setOnTouchListener(this);
		
		// Assigns gif to ImageView
		img = (ImageView)findViewById(R.id.imgConnectionLED);
		
		// Sets up Image view to use same GIF as in car as a representation
		gif();
		
		// Set up the window layout
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        
        // Set up the custom title
        mTitle = (TextView) findViewById(R.id.title_left_text);
        // The left title shows the app name once. mTitle is then repointed to the right title,
        // which mHandler updates with the connection state.
        mTitle.setText(R.string.app_name);
        mTitle = (TextView) findViewById(R.id.title_right_text);

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Checks the device has a bluetooth hardware 
		if (mBluetoothAdapter == null){
			// Calling finish() inside onCreate makes Android go straight to onDestroy. onStart,
			// which dereferences mBluetoothAdapter, therefore never runs without an adapter.
			Toast.makeText(appsContexto, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
        
		/*****************************************************************
		// GUI SETTINGS IMPLEMENTATION
		*****************************************************************/
		// Retrieve stored settings and also assign their values to Labels of sensor data.
		if(sh.getSettingsCount() < 1){
			// No settings exist
			if(D) Log.e(TAG, "No settings");
			// First run: apply the defaults and store them as a settings row so later launches
			// take the else branch. dataStream keeps its static default true and the sender keeps
			// its 50 ms period.
			formatA0.applyPattern(defaultformat);
			formatA1.applyPattern(defaultformat);
						
			startLabels[0] = "A0";
			startLabels[1] = "A1";
			startLabels[2] = "A2";
			startLabels[3] = "A3";
			startLabels[4] = "A4";
			startLabels[5] = "A5";
		
			joysticks.setStartlbls(startLabels);
			
			endLabels[0] = "mV";
			endLabels[1] = "mV";
			endLabels[2] = "mV";
			endLabels[3] = "mV";
			endLabels[4] = "mV";
			endLabels[5] = "mV";
		
			joysticks.setEndlbls(endLabels);
			
			GuiSettObjct gso = new GuiSettObjct(signiA0, signiA1, "A0", "A1", "A2",
					"A3", "A4", "A5", "mV", "mV", "mV",
					"mV", "mV", "mV", 1);
			
			sh.addSettings(gso);
		}
		else{
			// Settings exist
			if(D) Log.e(TAG, "Settings found");
			// Only the settings row with id 1 is read; its labels, decimal counts and streaming
			// choice replace the defaults.
			GuiSettObjct gso = sh.getSettingsById(1);
			
			signiA0 = gso.getSignA0();
			signiA1 = gso.getSignA1();
			
			// determineFormat builds new DecimalFormat objects, replacing the static ones rather
			// than re-patterning them.
			formatA0 = determineFormat(signiA0);
			formatA1 = determineFormat(signiA1);
			
			startLabels[0] = gso.getStartA0();
			startLabels[1] = gso.getStartA1();
			startLabels[2] = gso.getStartA2();
			startLabels[3] = gso.getStartA3();
			startLabels[4] = gso.getStartA4();
			startLabels[5] = gso.getStartA5();
		
			joysticks.setStartlbls(startLabels);
			
			endLabels[0] = gso.getEndA0();
			endLabels[1] = gso.getEndA1();
			endLabels[2] = gso.getEndA2();
			endLabels[3] = gso.getEndA3();
			endLabels[4] = gso.getEndA4();
			endLabels[5] = gso.getEndA5();
		
			joysticks.setEndlbls(endLabels);
			
			// This is to try to empty any buffered data with a longer sleep time
			if(gso.getDataStream() == 0){
				// With streaming off, handlers send on change. The 5000 ms period only slows the
				// sender's loop, since onProgressUpdate writes nothing while dataStream is false.
				dataStream = false;
				sender.sleepTime(5000);
			}
			else{
				dataStream = true;
				// With streaming on, the sender resends the whole frame every 50 ms, about 20
				// frames a second, whether or not it changed.
				sender.sleepTime(50);
			}
		}
		
		/*****************************************************************
		// PROFILE IMPLEMENTATION
		*****************************************************************/
		if(profhan.getAllProfiles().size() == 0){
			// No profiles exist
			actvProfName = "Default";
			// The profile table is empty, so the current static defaults are stored under the name
			// Default for later launches and the ranges screen to find.
			joysticks.setProfTitle(actvProfName);
			
			Profile prof = new Profile(actvProfName, maxForward, minForward, stopValue,
					maxBack, minBack, maxLeftWheelsAngle, centerWheelsAngle,
					maxRightWheelsAngle, maxLeftHeadAngle, centerHeadLRAngle,
					maxRightHeadAngle, maxUpHeadAngle, centerHeadUDAngle, maxDownHeadAngle);
			
			profhan.addProfile(prof);			
			commands[0] = STOP;
			commands[1] = (byte) stopValue;
			commands[2] = (byte) centerWheelsAngle;
		}
		else{
			// Profiles exist
			Profile prof = profhan.getProfileById(1);
			
			// Profile row 1 supplies every speed and angle limit. The min angles are not stored
			// and are derived just below.
			actvProfName = prof.getName();
			joysticks.setProfTitle(actvProfName);
			
			maxForward = prof.getMaximumFwd();
			minForward = prof.getMinimumFwd();
			stopValue = prof.getStopValue();
			maxBack = prof.getMaximumBak();
			minBack = prof.getMinimumBak();
			maxLeftWheelsAngle = prof.getMaxLftWheelAngle();
			centerWheelsAngle = prof.getCentrWheelAngle();
			maxRightWheelsAngle = prof.getMaxRgtWheelAngle();
			maxLeftHeadAngle = prof.getMaxLftHeadAngle();
			centerHeadLRAngle = prof.getCentrHeadLRAngle();
			maxRightHeadAngle = prof.getMaxRgtHeadAngle();
			maxUpHeadAngle = prof.getMaxUpHeadAngle();
			centerHeadUDAngle = prof.getCentrHeadUDAngle();
			maxDownHeadAngle = prof.getMaxDwnHeadAngle();
			
			// Re-seeds the first three command bytes, because stopValue and centerWheelsAngle from
			// the profile may differ from the values the static initializer used.
			commands[0] = STOP;
			commands[1] = (byte) stopValue;
			commands[2] = (byte) centerWheelsAngle;
		}
		
		// Derives the first step outside center toward each maximum. With the defaults left 65,
		// center 88 and right 110, the else branch gives minRight 89 and minLeft 87, so a stick
		// just past its dead zone maps to 87 or 89 and the far edge to 65 or 110. A profile that
		// swaps the sides flips these.
		if(maxLeftWheelsAngle > maxRightWheelsAngle){
			minRightWheelsAngle = centerWheelsAngle - 1;
			minLeftWheelsAngle = centerWheelsAngle + 1;
		}
		else{
			minRightWheelsAngle = centerWheelsAngle + 1;
			minLeftWheelsAngle = centerWheelsAngle - 1;
		}
		
		// Same rule for head up-down: with up 25, center 77 and down 100 the else branch gives
		// minUp 76 and minDown 78.
		if(maxUpHeadAngle > maxDownHeadAngle){
			minUpHeadAngle = centerHeadUDAngle + 1;
			minDownHeadAngle = centerHeadUDAngle - 1;
		}
		else{
			minUpHeadAngle = centerHeadUDAngle - 1;
			minDownHeadAngle = centerHeadUDAngle + 1;
		}
		
		// Head left-right with left 140, center 93 and right 40 takes the first branch: minLeft 94
		// and minRight 92.
		if(maxLeftHeadAngle > maxRightHeadAngle){
			minLeftHeadAngle = centerHeadLRAngle + 1;
			minRightHeadAngle = centerHeadLRAngle - 1;
		}
		else{
			minLeftHeadAngle = centerHeadLRAngle - 1;
			minRightHeadAngle = centerHeadLRAngle + 1;
		}
		
		/*****************************************************************
		// OTHER BUTTONS IMPLEMENTATION
		*****************************************************************/
		// Prepares drawable parts
		populateDrawables();
		
		/*****************************************************************
		// Front Light set up
		*****************************************************************/
		  front = (ToggleButton)findViewById(R.id.frontLights);
		  // Each toggle below starts on its off image, since all bits of commands[3] start
		  // cleared.
		  front.setBackgroundDrawable(null);
		  front.setBackgroundDrawable(picFrontOff);
		  // Each light or extra toggle sets or clears only its own bit of commands[3], leaving the
		  // others alone. It writes immediately only when streaming is off; with streaming on, the
		  // next sender tick carries the change. These writes are not compared with the previous
		  // frame, so every click sends.
		  front.setOnClickListener(new OnClickListener(){
			  public void onClick(View v){
				if(front.isChecked()){
					commands[3] = (byte) (commands[3] | FRONT_ON);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					front.setBackgroundDrawable(null);
					front.setBackgroundDrawable(picFrontOn);
				}
				else{
					commands[3] = (byte) (commands[3] & FRONT_OFF);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					front.setBackgroundDrawable(null);
					front.setBackgroundDrawable(picFrontOff);
				}
			  }
		});
		
		/*****************************************************************
		// Back Lights set up
		*****************************************************************/
		  back = (ToggleButton)findViewById(R.id.backLights);
		  back.setBackgroundDrawable(null);
		  back.setBackgroundDrawable(picBackOff);
		  back.setOnClickListener(new OnClickListener(){
			  public void onClick(View v){
				if(back.isChecked()){
					commands[3] = (byte) (commands[3] | BACK_ON);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					back.setBackgroundDrawable(null);
					back.setBackgroundDrawable(picBackOn);
				}
				else{
			  	    commands[3] = (byte) (commands[3] & BACK_OFF);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					back.setBackgroundDrawable(null);
					back.setBackgroundDrawable(picBackOff);
				}
			  }
		});
		
		/*****************************************************************
		// Car and Head Select set up
		*****************************************************************/
		carHeadSelect = (ToggleButton)findViewById(R.id.togglecarHeadSelect);
		carHeadSelect.setBackgroundDrawable(null);
		carHeadSelect.setBackgroundDrawable(picTire);
		// Only switches the icon. The next touch or tilt event reads isChecked() to decide whether
		// commands drive the wheels or the head, so the frame already in commands keeps its old
		// mode until then.
		carHeadSelect.setOnClickListener(new OnClickListener(){
			  public void onClick(View v){
				if(carHeadSelect.isChecked()){
					carHeadSelect.setBackgroundDrawable(null);
					carHeadSelect.setBackgroundDrawable(picTiltPan);
				}
				else{
					carHeadSelect.setBackgroundDrawable(null);
					carHeadSelect.setBackgroundDrawable(picTire);
				}
			  }
		});
		
		/*****************************************************************
		// Horn set up (Notice difference between listener)
		*****************************************************************/
		horn = (Button)findViewById(R.id.btnHorn);
		
		// A touch listener is used instead of a click so the horn bit stays set exactly while the
		// finger is down: ACTION_DOWN sets HORN_ON and ACTION_UP clears it. Returning false lets
		// the Button process the event as well.
		horn.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent ev){
				v.performClick();
				final int action = ev.getAction();	
				switch(action){
					case MotionEvent.ACTION_DOWN:
						commands[3] = (byte) (commands[3] | HORN_ON);
						if(!dataStream && connected == true)
							mChatService.write(commands);
						break;
					case MotionEvent.ACTION_UP:
						commands[3] = (byte) (commands[3] & HORN_OFF);
						if(!dataStream && connected == true)
							mChatService.write(commands);
						break;
				}
				return false;
			}
		});
		
		/*****************************************************************
		// Extra Button set up
		*****************************************************************/
		extraButton1 = (ToggleButton)findViewById(R.id.toggleExtra1);
		extraButton1.setBackgroundDrawable(null);
		extraButton1.setBackgroundDrawable(picA_off);
		extraButton1.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(extraButton1.isChecked()){
					commands[3] = (byte) (commands[3] | A_ON);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					extraButton1.setBackgroundDrawable(null);
					extraButton1.setBackgroundDrawable(picA_on);
				}
				else{
					commands[3] = (byte) (commands[3] & A_OFF);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					extraButton1.setBackgroundDrawable(null);
					extraButton1.setBackgroundDrawable(picA_off);
				}
			}
		});
		
		// B and C repeat the A pattern, each with its own on/off bit pair and image pair.
		extraButton2 = (ToggleButton)findViewById(R.id.toggleExtra2);
		extraButton2.setBackgroundDrawable(null);
		extraButton2.setBackgroundDrawable(picB_off);
		extraButton2.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(extraButton2.isChecked()){
					commands[3] = (byte) (commands[3] | B_ON);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					extraButton2.setBackgroundDrawable(null);
					extraButton2.setBackgroundDrawable(picB_on);
				}
				else{
					commands[3] = (byte) (commands[3] & B_OFF);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					extraButton2.setBackgroundDrawable(null);
					extraButton2.setBackgroundDrawable(picB_off);
				}
			}
		});
		
		extraButton3 = (ToggleButton)findViewById(R.id.toggleExtra3);
		extraButton3.setBackgroundDrawable(null);
		extraButton3.setBackgroundDrawable(picC_off);
		extraButton3.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(extraButton3.isChecked()){
					commands[3] = (byte) (commands[3] | C_ON);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					extraButton3.setBackgroundDrawable(null);
					extraButton3.setBackgroundDrawable(picC_on);
				}
				else{
					commands[3] = (byte) (commands[3] & C_OFF);
					if(!dataStream && connected == true)
						mChatService.write(commands);
					extraButton3.setBackgroundDrawable(null);
					extraButton3.setBackgroundDrawable(picC_off);
				}
			}
		});
		
		/*****************************************************************
		// Settings set up
		*****************************************************************/
		settings = (ToggleButton)findViewById(R.id.toggleSettings);
		settings.setBackgroundDrawable(null);
		settings.setBackgroundDrawable(picSettings0);
		// Opens the option menu on every click, skipped while the activity is finishing, and then
		// flips the gear icon with the toggle's checked state. The icon alternates per click
		// rather than following whether the dialog is open.
		settings.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
					if (!isFinishing()) 
						customOptionMenu();
				if(settings.isChecked()){
					settings.setBackgroundDrawable(null);
					settings.setBackgroundDrawable(picSettings1);
				}
				else{
					settings.setBackgroundDrawable(null);
					settings.setBackgroundDrawable(picSettings0);
				}
			}
		});

	}	// end of onCreate

	/**
	 * Only delegates to the superclass. Android calls this only for configuration changes the
	 * manifest declares as handled, and in that case it does not recreate the activity.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
    }

	// Sets up the bluetooth host connectivity 
	public void onStart(){
	    // Requests coarse location when it is not granted, since Android 6 and later require a
	    // location permission for Bluetooth device discovery. The request is asynchronous and does
	    // not hold up the Bluetooth setup below.
	    super.onStart();
	    if(D) Log.e(TAG, "++ ON START ++");
	    
	    // android.permission.ACCESS_COARSE_LOCATION
	    if (ContextCompat.checkSelfPermission(appsContexto,
	            Manifest.permission.ACCESS_COARSE_LOCATION)
	            != PackageManager.PERMISSION_GRANTED) {

	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
	                    MY_PERMISSIONS_REQUEST_LOCATION);
	    }
	    
	    // If BT is not on, request that it be enabled.
	    // setupChat() will then be called during onActivityResult
	    if (!mBluetoothAdapter.isEnabled()) {
	        // Enabling happens in a system dialog, whose result reaches onActivityResult under
	        // REQUEST_ENABLE_BT and creates the chat service there. mChatService is static, so a
	        // service left from an earlier instance is reused rather than recreated.
	        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	    // Otherwise, setup the chat session
	    } else {
	        if (mChatService == null) setupChat();
	    }
	}

	/**
	 * Starts the service only from STATE_NONE, so a running or connecting service is left alone.
	 * This also covers returning from the enable dialog, because onResume follows
	 * onActivityResult.
	 */
	public synchronized void onResume() {
	    super.onResume();
	    if(D) Log.e(TAG, "+ ON RESUME +");
	    // Performing this check in onResume() covers the case in which BT was
	    // not enabled during onStart(), so we were paused to enable it...
	    // onResume() will be called when ACTION_REQUEST_ENABLE activity returns.
	    if (mChatService != null) {
	        // Only if the service has not started yet
	        if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
	          // Start the Bluetooth chat services
	          mChatService.start();
	        }
	    }
	    // Raising retrieveSize makes the next touch re-read the view size, which may have changed
	    // while paused.
	    retrieveSize = true;

	    if(controlMethod)
	    	mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	    
	}

	// Creates connection service if suitable
	private void setupChat() {
	    // The service reports back through the static mHandler. It has to exist before onResume
	    // can start it or the menu can connect through it.
	    Log.d(TAG, "setupChat()");

	    // Initialize the BluetoothChatService to perform bluetooth connections
	    mChatService = new BluetoothChatService(appsContexto, mHandler);
	}

	/**
	 * Whenever the screen leaves the foreground, a connected vehicle receives a STOP_ALL frame
	 * with every bit cleared and the session is marked disconnected. The partial sensor frame is
	 * dropped so that a later session assembles frames from empty.
	 */
	public synchronized void onPause() {
	    super.onPause();
	    if(D) Log.e(TAG, "- ON PAUSE -");
	    
	    if (connected == true){
			commands[0] = STOP_ALL;
			commands[1] = (byte) stopValue;
			commands[2] = (byte) centerWheelsAngle;
			commands[3] = ALL_OFF;
			mChatService.write(commands);
			connected = false;
			sensorReadings.clear();
	    }	    
	    
		// The service is stopped unless a connection attempt is under way.
		if (mChatService != null) {
			if(!connecting){
				mChatService.stop();
			}
		}	    

		if(controlMethod)
	    	mSensorManager.unregisterListener(this);
		
		// Dismissing here keeps the option dialog from outliving the window it belongs to.
		if (dialog != null)
		    dialog.dismiss();
	}

	public void onStop() {
	    super.onStop();
	    if(D) Log.e(TAG, "-- ON STOP --");
	}

	/**
	 * Repeats the onPause stop frame in case a connection was made since then. It ends the sender
	 * loop after its current sleep, stops the service and resets the static control mode.
	 */
	public void onDestroy() {
	    super.onDestroy();
	    if(D) Log.e(TAG, "--- ON DESTROY ---");
	    
	    if (connected == true){
			commands[0] = STOP_ALL;
			commands[1] = (byte) stopValue;
			commands[2] = (byte) centerWheelsAngle;
			commands[3] = ALL_OFF;
			mChatService.write(commands);
			connected = false;
			sensorReadings.clear();
	    }
	    
	    sender.killer();
		
		// Stop the Bluetooth chat services
		if (mChatService != null) mChatService.stop();
		
		// Accelerometer control is turned off
		if(controlMethod)
			controlMethod = false;
		
		if (dialog != null)
		    dialog.dismiss();
	}
	
	// Set up visual effect for the LED connectivity in the car
	private static void gif(){
		// Restarts the blinking disconnected animation; the cast requires disconnected_animation
		// to be an animation drawable. mHandler calls this on STATE_NONE and MESSAGE_TOAST and
		// replaces it with the still connected image on STATE_CONNECTED.
		img.setBackgroundResource(R.drawable.disconnected_animation);
		AnimationDrawable AnimBut = (AnimationDrawable) img.getBackground();
		AnimBut.start();
	}
		
	// Event triggered by accelerometer
	public void onSensorChanged(SensorEvent event){
		// The controlMethod check ignores any event still delivered after switching back to touch.
		// Each event filters x and y, picks forward, back or neutral from x and the steering from
		// y in the same way the touch sticks do, and lets carHeadSelect choose wheel or head
		// values.
		if(controlMethod){
			prevCommands = commands.clone();
			xPrev = x;
			yPrev = y;
			// Example: a previous x of -3.5 and a raw reading of -5 give 0.7 * -5 + 0.3 * -3.5 =
			// -4.55, so a sudden tilt reaches the command over a few events.
			x = event.values[0] * filterConst + (1 - filterConst) * xPrev;
			y = event.values[1] * filterConst + (1 - filterConst) * yPrev;
			
			// Move forwards or backwards
			if(x <= accelMapsFwdMin){
				// Move forwards
				if(!carHeadSelect.isChecked()){
					commands[0] = FORWARD;
					// Example: x = -3.75 lies halfway between -6 and -1.5, so maps returns 0.5 *
					// (1 - 255) + 255 = 128, sent as the byte 0x80. Tilting past -6 clamps to 255.
					commands[1] = (byte) maps(x, accelMapsFwdMax, accelMapsFwdMin, maxForward, minForward);
				}
				else{
					commands[0] = TILT_PAN;
					commands[1] = (byte) maps(x, accelMapsFwdMax, accelMapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
				}
					if(y <= accelMapsLftMin){
						// Left is maxed out
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) maps(y, accelMapsLftMax, accelMapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
						else
							commands[2] = (byte) maps(y, accelMapsLftMax, accelMapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
					}
					else if(y >= accelMapsRgtMin){
						// Right is maxed out
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) maps(y, accelMapsRgtMin, accelMapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
						else
							commands[2] = (byte) maps(y, accelMapsRgtMin, accelMapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
					}
					else{
						// Center, so no direction change
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) centerWheelsAngle;
						else
							commands[2] = (byte) centerHeadLRAngle;
						X2 = middleRgt;
					}
			} // END of if(x <= accelMapsFwdMin)
			else if(x >= accelMapsBakMin){
				// Move backwards
				if(!carHeadSelect.isChecked()){
					commands[0] = BACK;
					// Back is mapped with the minimum first, so x = 1.5 gives minBack 1 and x = 6
					// gives maxBack 255. Forward mirrors this with its far tilt -6 as input_min.
					commands[1] =  (byte) maps(x, accelMapsBakMin, accelMapsBakMax, minBack, maxBack);
				}
				else{
					commands[0] = TILT_PAN;
					commands[1] = (byte) maps(x, accelMapsBakMin, accelMapsBakMax, minDownHeadAngle, maxDownHeadAngle);
				}
					if(y <= accelMapsLftMin){
						// Left is maxed out
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) maps(y, accelMapsLftMax, accelMapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
						else
							commands[2] = (byte) maps(y, accelMapsLftMax, accelMapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
					}
					else if(y >= accelMapsRgtMin){
						// Right is maxed out
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) maps(y, accelMapsRgtMin, accelMapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
						else
							commands[2] = (byte) maps(y, accelMapsRgtMin, accelMapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
					}
					else{
						// Center, so no direction change
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) centerWheelsAngle;
						else
							commands[2] = (byte) centerHeadLRAngle;
					}
			} // END of else if(x >= accelMapsBakMin)
			else{
				// Inside the x dead zone the drive stops, or the head returns to its up-down
				// center, while y still steers.
				if(!carHeadSelect.isChecked()){
					commands[0] = STOP;
					commands[1] = (byte) stopValue;
				}
				else{
					commands[0] = TILT_PAN;
					commands[1] = (byte) centerHeadUDAngle;
				}
					// Determine left vs right
					if(y <= accelMapsLftMin){
						// Left is maxed out
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) maps(y, accelMapsLftMax, accelMapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
						else
							commands[2] = (byte) maps(y, accelMapsLftMax, accelMapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
					}
					else if(y >= accelMapsRgtMin){
						// Right is maxed out
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) maps(y, accelMapsRgtMin, accelMapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
						else
							commands[2] = (byte) maps(y, accelMapsRgtMin, accelMapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
					}
					else{
						// Center, so no direction change
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) centerWheelsAngle;
						else
							commands[2] = (byte) centerHeadLRAngle;
					}
					
			} // END of else
			// Only send when the command changed
			if(!dataStream && connected == true && !Arrays.equals(commands, prevCommands)){
				// In non-streaming mode a write happens only when the filtered tilt changed the
				// frame, so a phone held still sends nothing.
				mChatService.write(commands);
			}
			
			// Rescale the accelerometer readings to screen coordinates
			Y1 = maps(x, accelMapsFwdMax, accelMapsBakMax, mapsFwdMax, mapsBakMax);
	  	    X2 = maps(y, accelMapsLftMax, accelMapsRgtMax, mapsLftMax, mapsRgtMax);
	  	    
	  	    // onDraw when x or y values change for Custom View
	  	    joysticks.setData0(Y1, X2);
	  	    joysticks.arduinoValues(commands[1], commands[2]);
		} // END of if(controlMethod);
	}

    /**************************************************************************
	 *  taktile Bereich
	 **************************************************************************
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Handles every touch on the joystick layout, but only in touch mode. The left zone moves
		// the left ball vertically and sets [0] and [1]; the right zone moves the right ball
		// horizontally and sets [2]. Up to two fingers are tracked by pointer id, each owning the
		// stick it sits on. Each case ends by writing the frame when streaming is off and the
		// frame changed, then updating the view.
		v.performClick();
    	int action = event.getAction();
    	if (!controlMethod){
			prevCommands = commands.clone();
	    	switch(action & MotionEvent.ACTION_MASK){    	
	        	case MotionEvent.ACTION_DOWN:
	        		if(D) Log.e(TAG, "++++++++++++++++++ ACTION_DOWN ++++++++++++++++++");
	        		
	          		// Measurements wait for the first touch, because the view has no size during
	          		// onCreate; onResume raises retrieveSize again.
	          		if(retrieveSize){
		        		getMeasurements();
		        		retrieveSize = false;
		        	}
	          		  		
		        	// On ACTION_DOWN the only pointer is at index 0. Its id is kept because
		        	// indexes can shift as other fingers come and go.
		        	firstFingerID = event.getPointerId(0);
		        	int mKeyIndex0 = event.findPointerIndex(firstFingerID);
		        	
			        X1 = event.getX(mKeyIndex0);
			        Y1 = event.getY(mKeyIndex0);
			        
					
					// Left zone: the right stick returns to center and the vertical position is
					// clamped into [mapsFwdMax, mapsBakMax]. On a 600-pixel-tall view, forward is
					// 100..270, so Y1 = 185 maps to 128; 270..330 is the stop dead zone and
					// 330..500 is back.
					if(X1 < maxLft){
						// Adjusting wheels angles
						X2 = middleRgt;
						if(!carHeadSelect.isChecked())
							commands[2] = (byte) centerWheelsAngle;
						else
							commands[2] = (byte) centerHeadLRAngle;
						
						if(Y1 > mapsBakMax)
							Y1 = mapsBakMax;
				       		
				  		 if(Y1 < mapsFwdMax)
				  			 Y1 =  mapsFwdMax;
				  		 
				  		// Flag for different driving scheme
						firstLeft = true;
						firstRight = false;
						leftJoyPresent = true;
						rightJoyPresent = false;
				  		 				  		 
				  		 if(Y1 <= mapsFwdMin){
				  			 // Forward
				  			 if(!carHeadSelect.isChecked()){
				  				 commands[0] = FORWARD;
				  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxForward, minForward);
				  			 }
				  			 else{
				  				 commands[0] = TILT_PAN;
				  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
				  			 }
				  		 }
				  		 else if(Y1 >= mapsBakMin){
				  			 // Back
				  			 if(!carHeadSelect.isChecked()){
					  			commands[0] = BACK;
					  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minBack, maxBack);
				  			 }
				  			 else{
					  			commands[0] = TILT_PAN;
					  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minDownHeadAngle, maxDownHeadAngle);
				  			 }
				  		 }		  		 
				  		 else{
				  			if(!carHeadSelect.isChecked()){
				  				commands[0] = STOP;
				  				commands[1] = (byte) stopValue;
				  			}
				  			else{
				  				commands[0] = TILT_PAN;
				  				commands[1] = (byte) centerHeadUDAngle;
				  			}
				  		 }
				  	}
					else if(X1 > minRgt){
			    		// Right (or near)
						// Neutralize left thumb and get wheel angle (clockwise or counterclockwise)
						if(!carHeadSelect.isChecked()){
				  			commands[0] = STOP;
				  			commands[1] = (byte) stopValue;
			  			}
			  			else{
				  			commands[0] = TILT_PAN;
				  			commands[1] = (byte) centerHeadUDAngle;
			  			}
						// Right zone: the drive stops, the left ball is centered and x is clamped
						// to [mapsLftMax, mapsRgtMax]. On a 1200-wide view that is 820..1100:
						// 820..936 steers left from 65 up to 87, 984..1100 steers right from 89 to
						// 110, and 936..984 around middleRgt 960 keeps the center angle.
						X2 = X1;
						Y1 = middleY;
						if(X2 > mapsRgtMax)
							X2 = mapsRgtMax;
						if(X2 < mapsLftMax)
							X2 = mapsLftMax;
						X1 = X2;
						
						// Flag for different driving scheme
						firstLeft = false;
						firstRight = true;
						leftJoyPresent = false;
						rightJoyPresent = true;
						
						if(X2 <= mapsLftMin){
							// Left is maxed out
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
							else
								commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
						}
						else if(X2 >= mapsRgtMin){
							// Right is maxed out
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
							else
								commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
						}
						else{
							// Center is left to right position
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) centerWheelsAngle;
							else
								commands[2] = (byte) centerHeadLRAngle;
						}
					}
			  		else{
			  			// Default state or touched the no man's land of the right side
			  			X2 = X1 = middleRgt;
			  			Y1 = middleY;
			  			// A first touch in the middle strip between maxLft and minRgt releases
			  			// both sticks and sends the full neutral frame.
			  			if(!carHeadSelect.isChecked()){
				  			commands[0] = STOP;
				  			commands[1] = (byte) stopValue;
				  			commands[2] = (byte) centerWheelsAngle;
			  			}
			  			else{
				  			commands[0] = TILT_PAN;
				  			commands[1] = (byte) centerHeadUDAngle;
				  			commands[2] = (byte) centerHeadLRAngle;
			  			}
			  			
				  		// Flag for different driving scheme
						firstLeft = false;
						firstRight = false;
						leftJoyPresent = false;
						rightJoyPresent = false;
			  		}
					// For Arduino to respond and not be overwhelmed
					if(!dataStream && connected == true && !Arrays.equals(commands, prevCommands)){
						mChatService.write(commands);
					}
					
					// use onDraw when x or y changes for Custom View
			  	    joysticks.setData0(Y1, X2);
			  	    joysticks.arduinoValues(commands[1], commands[2]);
			  	    // Masking with 0xFF prints the frame bytes as 0..255, so a speed of 200 logs
			  	    // as 200 rather than -56.
			  	    Log.e(TAG, "FB: " + (commands[1] & 0xFF) + " LR: " + (commands[2] & 0xFF));
	        		break;
	        	// A second finger lands. It takes the left stick only if that stick is free, and
	        	// the right stick likewise, so it cannot take a stick the first finger already
	        	// holds.
	        	case MotionEvent.ACTION_POINTER_DOWN:
	        		Log.e(TAG, "++++++++++++++++++ ACTION_POINTER_DOWN ++++++++++++++++++");
	        		twoFingers = true;
	        		// The mask and shift extract the index of the pointer that changed; for
	        		// example, an action value of 0x0105 yields index 1.
	        		final int pointerIndex1 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
	        								>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	        		secondFingerID = event.getPointerId(pointerIndex1);
	        		X2 = event.getX(pointerIndex1);
	        		Y2 = event.getY(pointerIndex1);
	        		
	        		// The left stick takes the second finger's y as Y1 and is clamped and mapped
	        		// exactly as on ACTION_DOWN, while X2 takes the first finger's x.
	        		if(X2 < maxLft && !leftJoyPresent){
	        			// Wheels
	        			leftJoyPresent = true;
	        			secondLeft = true;
	        			X2 = X1;
	        			Y1 = Y2;
	        			
	        			if(Y1 > mapsBakMax)
							Y1 = mapsBakMax;
				       		
				  		 if(Y2 < mapsFwdMax)
				  			 Y1 =  mapsFwdMax;
				  		 
				  		 if(Y1 <= mapsFwdMin){
				  			 // Forward
				  			 if(!carHeadSelect.isChecked()){
				  				 commands[0] = FORWARD;
				  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxForward, minForward);
				  			 }
				  			 else{
				  				 commands[0] = TILT_PAN;
				  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
				  			 }
				  		 }
				  		 else if(Y1 >= mapsBakMin){
				  			 // Back
				  			 if(!carHeadSelect.isChecked()){
					  			commands[0] = BACK;
					  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minBack, maxBack);
				  			 }
				  			 else{
					  			commands[0] = TILT_PAN;
					  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minDownHeadAngle, maxDownHeadAngle);
				  			 }
				  		 }		  		 
				  		 else{
				  			if(!carHeadSelect.isChecked()){
				  				commands[0] = STOP;
				  				commands[1] = (byte) stopValue;
				  			}
				  			else{
				  				commands[0] = TILT_PAN;
				  				commands[1] = (byte) centerHeadUDAngle;
				  			}
				  		 }
	        		}
	        		else if(X2 > minRgt && !rightJoyPresent){
	        			// Wheels
	        			rightJoyPresent = true;
	        			// A second finger on the free right stick changes only commands[2], so the
	        			// drive value set by the first finger is kept.
	        			secondRight = true;
	        			// Right
	        			if(X2 > mapsRgtMax){
							X2 = mapsRgtMax;
	        			}
	        			if(X2 < mapsLftMax){
							X2 = mapsLftMax;
	        			}
						if(X2 <= mapsLftMin){
							// Left is maxed out
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
							else
								commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
						}
						else if(X2 >= mapsRgtMin){
							// Right is maxed out
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
							else
								commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
						}
						else{
							// Center is left to right position
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) centerWheelsAngle;
							else
								commands[2] = (byte) centerHeadLRAngle;
						}
	        			
	        		}
	        		else if(leftJoyPresent && !rightJoyPresent){
	        			// No right hand joystick
	        			X2 = X1 = middleRgt;
	        			// The second finger landed where it could not take a stick while only the
	        			// left stick is held, so the right stick is centered.
	        			secondRight = false;
	        			// Centered position from right joystick
	        			rightJoyPresent = false;
	        			if(!carHeadSelect.isChecked())
	        				commands[2] = (byte) centerWheelsAngle;
	        			else
	        				commands[2] = (byte) centerHeadLRAngle;
	        		}
	        		else if(rightJoyPresent && !leftJoyPresent){
	        			// No left hand joystick
	        			X2 = X1;
	        			// The mirror case: only the right stick is held, so the left stick's value
	        			// returns to stop or the head's up-down center.
	        			Y1 = middleY;
	        			secondLeft = false;
	        			// Centered position from left hand joystick
	        			leftJoyPresent = false;
	        			if(!carHeadSelect.isChecked())
	        				commands[1] = (byte) stopValue;
	        			else
	        				commands[1] = (byte) centerHeadUDAngle;
	        		}
	        		else{
	        			// Default state
	        			X2 = X1 = middleRgt;
			  			// No stick is held by either finger, so the full neutral frame is
			  			// restored.
			  			Y1 = middleY;
			  			secondLeft = false;
			  			secondRight = false;
			  			leftJoyPresent = false;
			  			rightJoyPresent = false;
			  			if(!carHeadSelect.isChecked()){
				  			commands[0] = STOP;
				  			commands[1] = (byte) stopValue;
				  			commands[2] = (byte) centerWheelsAngle;
			  			}
			  			else{
				  			commands[0] = TILT_PAN;
				  			commands[1] = (byte) centerHeadUDAngle;
				  			commands[2] = (byte) centerHeadLRAngle;
			  			}
	        		}
	        		
	        		if(!dataStream && connected == true && !Arrays.equals(commands, prevCommands)){
						mChatService.write(commands);
					}
					
					// use onDraw when x or y changes for Custom View
		  	    	joysticks.setData0(Y1, X2);
		  	    	joysticks.arduinoValues(commands[1], commands[2]);
		  	    	Log.e(TAG, "FB: " + (commands[1] & 0xFF) + " LR: " + (commands[2] & 0xFF));
	        		break;
	        	
	        	// Re-evaluates each tracked finger by id. A finger stays on its stick while inside
	        	// that zone; when it slides into the middle strip or the other zone, the stick it
	        	// came from, judged by its previous x, returns to neutral.
	        	case MotionEvent.ACTION_MOVE:
	        		Log.e(TAG, "++++++++++++++++++ ACTION_MOVE ++++++++++++++++++");
	        		
	        		if(firstFingerID != INVALID_POINTER_ID){

	        			// These flags are recomputed on every move, so they follow the current
	        			// ownership of the sticks by the second finger.
	        			flag0 = twoFingers && secondLeft;
	        			flag1 = twoFingers && secondRight;
	        			
		        		// findPointerIndex maps the stored id to this event's index, which can
		        		// differ from the id once fingers have been lifted in another order.
		        		int keyIndex0 = event.findPointerIndex(firstFingerID);
		        		
				        X1_Prev = X1;
				        X1 = event.getX(keyIndex0);
				        // The first finger drives the left stick while in the left zone, unless
				        // the second finger owns that stick.
				        if(X1 < maxLft && !flag0){
				        	// First Left Stick
				        	Log.e(TAG, "First Left");
				        	Y1 = event.getY(keyIndex0);
	
							if(Y1 > mapsBakMax)
								Y1 = mapsBakMax;
					       		
					  		 if(Y1 < mapsFwdMax)
					  			 Y1 =  mapsFwdMax;
					  		 
					  		firstLeft = true;
					  		leftJoyPresent = true;
					  		
					  		 if(Y1 <= mapsFwdMin){
					  			 // Forward
					  			 if(!carHeadSelect.isChecked()){
					  				 commands[0] = FORWARD;
					  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxForward, minForward);
					  			 }
					  			 else{
					  				 commands[0] = TILT_PAN;
					  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
					  			 }
					  		 }
					  		 else if(Y1 >= mapsBakMin){
					  			 // Back
					  			 if(!carHeadSelect.isChecked()){
						  			commands[0] = BACK;
						  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minBack, maxBack);
					  			 }
					  			 else{
						  			commands[0] = TILT_PAN;
						  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minDownHeadAngle, maxDownHeadAngle);
					  			 }
					  		 }		  		 
					  		 else{
					  			if(!carHeadSelect.isChecked()){
					  				commands[0] = STOP;
					  				commands[1] = (byte) stopValue;
					  			}
					  			else{
					  				commands[0] = TILT_PAN;
					  				commands[1] = (byte) centerHeadUDAngle;
					  			}
					  		 }
				        }
				        else if(X1 > minRgt && !flag1){
				        	// First Right Stick
				        	Log.e(TAG, "First Right");
							// The first finger steers while in the right zone, unless the second
							// finger owns the right stick; x is clamped and stored back into X1.
							X2 = X1;
							
							if(X2 > mapsRgtMax)
								X2 = mapsRgtMax;
							if(X2 < mapsLftMax)
								X2 = mapsLftMax;
							X1 = X2;		        				        				        			
	
							firstRight = true;
							rightJoyPresent = true;

							if(X2 <= mapsLftMin){
								// Left is maxed out
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
								else
									commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
							}
							else if(X2 >= mapsRgtMin){
								// Right is maxed out
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
								else
									commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
							}
							else{
								// Center is left to right position
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) centerWheelsAngle;
								else
									commands[2] = (byte) centerHeadLRAngle;
							}
				        } //END of else if
				        else{
				        	// Neutralize what your doing on the first side
				        	Log.e(TAG, "First Out");
				        	Log.e(TAG, "+++++++++++++++++++");
				        	Log.e(TAG, "X1_Prev = " + X1_Prev);
				        	Log.e(TAG, "X1 = " + X1);			        	
				        	// With no second finger, leaving both zones releases everything. With
				        	// a second finger down, only the stick this finger came from is
				        	// neutralized, so the other finger's command survives.
				        	if(secondFingerID == INVALID_POINTER_ID){
				  			X2 = X1 = middleRgt;
				  			Y1 = middleY;
				  			firstLeft = false;
							firstRight = false;
							rightJoyPresent = false;
							leftJoyPresent = false;
				  			if(!carHeadSelect.isChecked()){
					  			commands[0] = STOP;
					  			commands[1] = (byte) stopValue;
					  			commands[2] = (byte) centerWheelsAngle;
				  			}
				  			else{
					  			commands[0] = TILT_PAN;
					  			commands[1] = (byte) centerHeadUDAngle;
					  			commands[2] = (byte) centerHeadLRAngle;
				  			}
			        	}
			        	else{
			        		// The previous x tells which stick was just left: below maxLft the
			        		// drive part is reset, above minRgt the steering part.
			        		if(X1_Prev < maxLft){
				        		if(X1_Prev < maxLft){
				        			Y1 = middleY;
				        			firstLeft = false;
					  				leftJoyPresent = false;
				        			if(!carHeadSelect.isChecked())
							        	commands[1] = (byte) stopValue;
							        else
							        	commands[1] = (byte) centerHeadUDAngle;
				        		}
				        	}
				        	else{
				        		if(X1_Prev > minRgt){
						        	X1 = X2 = middleRgt;
						        	firstRight = false;
					  				rightJoyPresent = false;
						        	if(!carHeadSelect.isChecked())
							        	commands[2] = (byte) centerWheelsAngle;
							        else
							        	commands[2] = (byte) centerHeadLRAngle;
						        }
				        	}
				        }
			        }
			        Log.e(TAG, "Max Left = " + maxLft);
			        Log.e(TAG, "X1_Prev = " + X1_Prev);
			        Log.e(TAG, "X1 = " + X1);	
			        Log.e(TAG, "-------------------");
			 	}
	        		
	        	// The second finger follows the same zone rules, blocked by flag2 and flag3 from
	        	// any stick the first finger holds.
	        	if(secondFingerID != INVALID_POINTER_ID){
	        			flag2 = twoFingers && firstLeft;
	        			flag3 = twoFingers && firstRight;
	        			
	        			int keyIndex1 = event.findPointerIndex(secondFingerID);
		        		
				        // X3 still holds the second finger's x from the last event here, so it
				        // becomes the previous value before being refreshed.
				        X2_Prev = X3;
				        X3 = event.getX(keyIndex1);
				        // Second finger on the left stick: its y becomes Y1 and is mapped to
				        // forward, back or stop as for the first finger.
				        if(X3 < maxLft && !flag2){
				        	Log.e(TAG, "Second Left");
				        	X2_Prev = X3;
				        	// Second Left Stick
				        	Y2 = event.getY(keyIndex1);
	
				        	Y1 = Y2;
							if(Y1 > mapsBakMax)
								Y1 = mapsBakMax;
					       		
					  		 if(Y2 < mapsFwdMax)
					  			 Y1 =  mapsFwdMax;
					  		 
					  		secondLeft = true;
					  		leftJoyPresent = true;
					  		
					  		 if(Y1 <= mapsFwdMin){
					  			 // Forward
					  			 if(!carHeadSelect.isChecked()){
					  				 commands[0] = FORWARD;
					  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxForward, minForward);
					  			 }
					  			 else{
					  				 commands[0] = TILT_PAN;
					  				 commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
					  			 }
					  		 }
					  		 else if(Y1 >= mapsBakMin){
					  			 // Back
					  			 if(!carHeadSelect.isChecked()){
						  			commands[0] = BACK;
						  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minBack, maxBack);
					  			 }
					  			 else{
						  			commands[0] = TILT_PAN;
						  			commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minDownHeadAngle, maxDownHeadAngle);
					  			 }
					  		 }		  		 
					  		 else{
					  			if(!carHeadSelect.isChecked()){
					  				commands[0] = STOP;
					  				commands[1] = (byte) stopValue;
					  			}
					  			else{
					  				commands[0] = TILT_PAN;
					  				commands[1] = (byte) centerHeadUDAngle;
					  			}
					  		 }
					  		 
				        }
				        else if(X3 > minRgt && !flag3){
				        	// Second finger on the right stick: its x becomes X2 and sets
				        	// commands[2], while the drive bytes stay as they are.
				        	Log.e(TAG, "Second Right");
				        	// Second Right Stick
							X2 = X3;
							if(X2 > mapsRgtMax)
								X2 = mapsRgtMax;
							if(X3 < mapsLftMax)
								X2 = mapsLftMax;
	
							secondRight = true;
							rightJoyPresent = true;
	
							if(X2 <= mapsLftMin){
								// Left is maxed out
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
								else
									commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
							}
							else if(X2 >= mapsRgtMin){
								// Right is maxed out
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
								else
									commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
							}
							else{
								// Center is left to right position
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) centerWheelsAngle;
								else
									commands[2] = (byte) centerHeadLRAngle;
							}
				        } //END of else if
				        else{
				        	// Neutralize what your doing on the second side
				        	Log.e(TAG, "Second Out");
				        	// The stick the second finger left is neutralized, but only when the
				        	// first finger does not hold it.
				        	if(X2_Prev < maxLft && !firstLeft){
				        		secondLeft = false;
				        		leftJoyPresent = false;
				  				Y1 = middleY;
					  			if(!carHeadSelect.isChecked())
						        	commands[1] = (byte) stopValue;
						        else
						        	commands[1] = (byte) centerHeadUDAngle;
				        	}
				        	else if(X2_Prev > minRgt && !firstRight){
				        		secondRight = false;
				        		rightJoyPresent = false;
					        	X1 = X2 = middleRgt;
					        	if(!carHeadSelect.isChecked())
						        	commands[2] = (byte) centerWheelsAngle;
						        else
						        	commands[2] = (byte) centerHeadLRAngle;
				        	}
				        	// If no stick is held after that, the whole frame falls back to
				        	// neutral.
				        	if(leftJoyPresent == false && rightJoyPresent == false){
				  			X2 = X1 = middleRgt;
				  			Y1 = middleY;
				  			secondLeft = false;
							secondRight = false;
							leftJoyPresent = false;
							rightJoyPresent = false;
				  			if(!carHeadSelect.isChecked()){
					  			commands[0] = STOP;
					  			commands[1] = (byte) stopValue;
					  			commands[2] = (byte) centerWheelsAngle;
				  			}
				  			else{
					  			commands[0] = TILT_PAN;
					  			commands[1] = (byte) centerHeadUDAngle;
					  			commands[2] = (byte) centerHeadLRAngle;
				  			}
				  		}
				        }
	        		}
					
					if(!dataStream && connected == true && !Arrays.equals(commands, prevCommands)){
						mChatService.write(commands);
					}
					
					// use onDraw when x or y changes for Custom View
		  	    	joysticks.setData0(Y1, X2);
		  	    	joysticks.arduinoValues(commands[1], commands[2]);
		  	    	Log.e(TAG, "FB: " + (commands[1] & 0xFF) + " LR: " + (commands[2] & 0xFF)); 
	        		break;
	        	
	        	// A finger was lifted while another one stays down
	        	case MotionEvent.ACTION_POINTER_UP:
					Log.e(TAG, "++++++++++++++++++ ACTION_POINTER_UP ++++++++++++++++++");
					// Lifting either of two fingers leaves one, so the second-finger flags and
					// twoFingers are cleared before the remaining finger is evaluated from
					// scratch.
					secondLeft = false;
					secondRight = false;
					twoFingers = false;
	
	        		// The index of the lifted pointer comes from the action bits, as on
	        		// ACTION_POINTER_DOWN.
	        		final int pointerIndex0 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
					>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	
		        	// If the first finger was lifted, the remaining pointer becomes the first:
		        	// index 1 when index 0 was lifted, otherwise index 0. With two pointers down
		        	// this is the one still touching, and the second slot is emptied.
		        	if (event.getPointerId(pointerIndex0) == firstFingerID){
		        		// The first finger was lifted, the remaining one becomes the first finger
		        		if(pointerIndex0 == 0){
		        			X1 = event.getX((pointerIndex0 + 1));
		        			Y1 = event.getY((pointerIndex0 + 1));
							firstFingerID = event.getPointerId(pointerIndex0 + 1);
							secondFingerID = INVALID_POINTER_ID;
		        		}
		        		else{
		        			X1 = event.getX(0);
		        			Y1 = event.getY(0);
							firstFingerID = event.getPointerId(0);
							secondFingerID = INVALID_POINTER_ID;
		        		}	
	
	        		// The remaining finger is then evaluated exactly as on ACTION_DOWN: left zone
	        		// drives, right zone steers, the middle strip neutralizes both.
	        		if(X1 < maxLft){
			        	X2 = middleRgt;
			        	if(!carHeadSelect.isChecked())
			        		commands[2] = (byte) centerWheelsAngle;
			        	else
			        		commands[2] = (byte) centerHeadLRAngle;
		        		
		        		if(Y1 > mapsBakMax)
	        				Y1 = mapsBakMax;
				       		
				  		 if(Y1 < mapsFwdMax)
				  			 Y1 =  mapsFwdMax;
				  		 
				  		firstLeft = true;
						firstRight = false;
			        	leftJoyPresent = true;
			        	rightJoyPresent = false;

					  		if(Y1 <= mapsFwdMin){
					  			 // Forward
					  			if(!carHeadSelect.isChecked()){
					  				commands[0] = FORWARD;
					  				commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxForward, minForward);
					  			}
					  			else{
					  				commands[0] = TILT_PAN;
					  				commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
					  			}
					  		}
					  		else if(Y1 >= mapsBakMin){
					  			// Back
					  			if(!carHeadSelect.isChecked()){
					  				commands[0] = BACK;
					  				commands[1] =  (byte) maps(Y1, mapsBakMin, mapsBakMax, minBack, maxBack);
					  			}
					  			else{
					  				commands[0] = TILT_PAN;
					  				commands[1] =  (byte) maps(Y1, mapsBakMin, mapsBakMax, minDownHeadAngle, maxDownHeadAngle);
					  			}
					  		}		  		 

				  		else{
				  			if(!carHeadSelect.isChecked()){
				  				commands[0] = STOP;
				  				commands[1] = (byte) stopValue;
				  			}
				  			else{
				  				commands[0] = TILT_PAN;
				  				commands[1] = (byte) centerHeadUDAngle;
				  			}
				  		}
					}
					else if(X1 > minRgt){
			    		// Right (or near)
						// Neutralize left thumb and get wheel angle (clockwise or counterclockwise)
						X2 = X1;
						Y1 = middleY;
						if(X2 > mapsRgtMax)
							X2 = mapsRgtMax;
						if(X2 < mapsLftMax)
							X2 = mapsLftMax;
						X1 = X2;
						
						if(!carHeadSelect.isChecked()){
				  			commands[0] = STOP;
				  			commands[1] = (byte) stopValue;
			  			}
			  			else{
				  			commands[0] = TILT_PAN;
				  			commands[1] = (byte) centerHeadUDAngle;
			  			}
						
						firstLeft = false;
						firstRight = true;
			        	leftJoyPresent = false;
			        	rightJoyPresent = true;
			
						if(X2 <= mapsLftMin){
							// Left is maxed out
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
							else
								commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
						}
						else if(X2 >= mapsRgtMin){
							// Right is maxed out
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
							else
								commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
						}
						else{
							// Center is left to right position
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) centerWheelsAngle;
							else
								commands[2] = (byte) centerHeadLRAngle;
						}
					}
			  		else{
			  			// Default state or touched the no man's land of the right side
			  			X2 = X1 = middleRgt;
			  			Y1 = middleY;
			  			leftJoyPresent = false;
			  			rightJoyPresent = false;
				  		firstLeft = false;
				  		firstRight = false;
			  			if(!carHeadSelect.isChecked()){
				  			commands[0] = STOP;
				  			commands[1] = (byte) stopValue;
				  			commands[2] = (byte) centerWheelsAngle;
			  			}
			  			else{
				  			commands[0] = TILT_PAN;
				  			commands[1] = (byte) centerHeadUDAngle;
				  			commands[2] = (byte) centerHeadLRAngle;
			  			}
				  	}
					}
					else{
						// The second finger was lifted, keep tracking the first one
						secondFingerID = INVALID_POINTER_ID;
						// The second finger was lifted, so the first finger keeps its slot and its
						// current position is re-evaluated as on ACTION_DOWN.
						X1 = event.getX(event.findPointerIndex(firstFingerID));
						Y1 = event.getY(event.findPointerIndex(firstFingerID));
						
						if(X1 < maxLft){
							X2 = middleRgt;
							
							// maxY - ballRadius equals mapsBakMax, so this is the same lower clamp
							// used in the other cases.
							if(Y1 > maxY - ballRadius)
								Y1 = mapsBakMax;
							
							if(Y1 < mapsFwdMax)
								Y1 = mapsFwdMax;
							
							firstLeft = true;
							firstRight = false;
							leftJoyPresent = true;
							rightJoyPresent = false;
							
							if(Y1 <= mapsFwdMin){
								// Forward
								if(!carHeadSelect.isChecked()){
									commands[0] = FORWARD;
									commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxForward, minForward);
								}
								else{
									commands[0] = TILT_PAN;
									commands[1] = (byte) maps(Y1, mapsFwdMax, mapsFwdMin, maxUpHeadAngle, minUpHeadAngle);
								}
							}
							else if(Y1 >= mapsBakMin){
								// Back
								if(!carHeadSelect.isChecked()){
									commands[0] = BACK;
									commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minBack, maxBack);
								}
								else{
									commands[0] = TILT_PAN;
									commands[1] = (byte) maps(Y1, mapsBakMin, mapsBakMax, minDownHeadAngle, maxDownHeadAngle);
								}
							}
							else{
								if(!carHeadSelect.isChecked()){
									commands[0] = STOP;
									commands[1] = (byte) stopValue;
								}
								else{
									commands[0] = TILT_PAN;
									commands[1] = (byte) centerHeadUDAngle;
								}
							}
							// Only the left stick is held now, so steering returns to its center
							// value.
							if(!carHeadSelect.isChecked())
								commands[2] = (byte) centerWheelsAngle;
							else
								commands[2] = (byte) centerHeadLRAngle;
						}
						else if(X1 > minRgt){
							// Right (or near)
							if(!carHeadSelect.isChecked()){
								commands[0] = STOP;
								commands[1] = (byte) stopValue;
							}
							else{
								commands[0] = TILT_PAN;
								commands[1] = (byte) centerHeadUDAngle;
							}
							X2 = X1;
							Y1 = middleY;
							if(X2 > mapsRgtMax)
								X2 = mapsRgtMax;
							if(X2 < mapsLftMax)
								X2 = mapsLftMax;
							X1 = X2;
							
							firstLeft = false;
							firstRight = true;
							leftJoyPresent = false;
							rightJoyPresent = true;
							
							if(X2 <= mapsLftMin){
								// Left is maxed out
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftWheelsAngle, minLeftWheelsAngle);
								else
									commands[2] = (byte) maps(X2, mapsLftMax, mapsLftMin, maxLeftHeadAngle, minLeftHeadAngle);
							}
							else if(X2 >= mapsRgtMin){
								// Right is maxed out
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightWheelsAngle, maxRightWheelsAngle);
								else
									commands[2] = (byte) maps(X2, mapsRgtMin, mapsRgtMax, minRightHeadAngle, maxRightHeadAngle);
							}
							else{
								// Center is left to right position
								if(!carHeadSelect.isChecked())
									commands[2] = (byte) centerWheelsAngle;
								else
									commands[2] = (byte) centerHeadLRAngle;
							}
						}
						else{
							// Default state or touched the no man's land of the right side
							X2 = X1 = middleRgt;
							Y1 = middleY;
							firstLeft = false;
							firstRight = false;
							leftJoyPresent = false;
							rightJoyPresent = false;
							if(!carHeadSelect.isChecked()){
								commands[0] = STOP;
								commands[1] = (byte) stopValue;
								commands[2] = (byte) centerWheelsAngle;
							}
							else{
								commands[0] = TILT_PAN;
								commands[1] = (byte) centerHeadUDAngle;
								commands[2] = (byte) centerHeadLRAngle;
							}
						}
					}
					
					if(!dataStream && connected == true && !Arrays.equals(commands, prevCommands)){
						mChatService.write(commands);
					}
					
					// use onDraw when x or y changes for Custom View
		  	    	joysticks.setData0(Y1, X2);
		  	    	joysticks.arduinoValues(commands[1], commands[2]);
		  	    	Log.e(TAG, "FB: " + (commands[1] & 0xFF) + " LR: " + (commands[2] & 0xFF));
		        	break;
	        	// The last finger was lifted: both pointer slots are emptied, and the frame and
	        	// both balls return to neutral, either STOP with centered wheels or TILT_PAN with
	        	// the centered head angles.
	        	case MotionEvent.ACTION_UP:
					// Last finger lifted
					Log.e(TAG, "++++++++++++++++++ ACTION_UP ++++++++++++++++++");
					firstFingerID = INVALID_POINTER_ID;
					secondFingerID = INVALID_POINTER_ID;
					firstLeft = false;
					firstRight = false;
					secondLeft = false;
					secondRight = false;
					leftJoyPresent = false;
	        		rightJoyPresent = false;
	        		Y1 = middleY;
				  	X2 = middleRgt;
				  	if(!carHeadSelect.isChecked()){
			  			commands[0] = STOP;
			  			commands[1] = (byte) stopValue;
			  			commands[2] = (byte) centerWheelsAngle;
		  			}
		  			else{
			  			commands[0] = TILT_PAN;
			  			commands[1] = (byte) centerHeadUDAngle;
			  			commands[2] = (byte) centerHeadLRAngle;
		  			}
					if(!dataStream && connected == true && !Arrays.equals(commands, prevCommands)){
						mChatService.write(commands);
					}
					
					// use onDraw when x or y changes for Custom View
		  	    	joysticks.setData0(Y1, X2);
		  	    	joysticks.arduinoValues(commands[1], commands[2]);
		  	    	Log.e(TAG, "FB: " + (commands[1] & 0xFF) + " LR: " + (commands[2] & 0xFF));
	        		break;
	    	}
		} // END of if(!controlMethod)
	// These logs run for every touch, in both control modes.
	Log.e(TAG, firstLeft + "     " + firstRight);
	Log.e(TAG, secondLeft + "     " + secondRight);
	// Returning true consumes the event, so the layout keeps receiving the rest of the gesture
	// after ACTION_DOWN; in tilt mode events are consumed without any effect.
	return true;
	}
		
	/**
	 * Required by SensorEventListener; accuracy changes need no action here.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**************************************************************************
	 * Implement of INTENTS
	 **************************************************************************
	 */	
	// Handler that gets information back from the BluetoothChatService
		private static final Handler mHandler = new Handler() {
	        // Being a static field, this handler can reach only static state, which is why the
	        // connection flags, title, LED image, view and commands are all static.
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case MESSAGE_STATE_CHANGE:
	                if(D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
	                // arg1 carries the service state. Other values are ignored.
	                switch (msg.arg1) {
	                // On connecting, the frame is reset to a full stop, so the first frame sent in
	                // the new session carries no motion from before; commands[3] keeps its bits.
	                case BluetoothChatService.STATE_CONNECTED:
	                	// Connected
	                	connecting = false;
	                	connected = true;
	                	// Sets up the full stop command after reconnection
	                	commands[0] = STOP;
						commands[1] = (byte) stopValue;
	                	commands[2] = (byte) centerWheelsAngle;
	                	
	                	if (dialog != null && dialog.isShowing()) 
    		    			dialog.dismiss();
	                	
	                    mTitle.setText(R.string.title_connected_to);
	                    mTitle.append(mConnectedDeviceName);
	                    
	                    // Map car connection LED to connected state
						img.setBackgroundResource(R.drawable.connected);
	                    
	                    break;
	                case BluetoothChatService.STATE_CONNECTING:
	                	// Connecting
	                	connecting = true;
	                    mTitle.setText(R.string.title_connecting);
	                    break;
	                // connected is not cleared here; the end of a session is recorded by onPause,
	                // onDestroy, the disconnect menu entry and MESSAGE_TOAST.
	                case BluetoothChatService.STATE_NONE:
	                	// Not connected
	                	connecting = false;
	                    mTitle.setText(R.string.title_not_connected);
	                    // Map car connection LED to no connect state
	                    gif();
	                    break;
	                }
	                break;
	            // Assembles 14-byte frames: byte 0 is 0xEE, bytes 1..4 and 5..8 are little-endian
	            // floats, bytes 9..12 are four unsigned values, and byte 13 is 0xCC. A chunk that
	            // would take the total past 14 discards both the buffer and the chunk; for
	            // example, 10 buffered bytes plus a 6-byte chunk are all dropped.
	            case MESSAGE_READ:
	                byte[] readBuf = (byte[]) msg.obj;
	                int numberOfBytes = msg.arg1;
	                
	                Log.e(TAG, "Number = " + numberOfBytes);
					// only retrieve data if there is data to retrieve and don't overflow buffer
					// 14 bytes is the total limit
					if((sensorReadings.size() + numberOfBytes) <= 14){
						// Only the first numberOfBytes entries of readBuf are valid, so the copy
						// stops there rather than at the array's length.
						for(int i = 0; i < numberOfBytes; i++)
							sensorReadings.add(readBuf[i]);
						
						// If buffer contains data and that data does not start with 0xEE, then clear it
						// if they arrive not synched
						if(sensorReadings.size() > 0){
							// A buffer whose first byte is not 0xEE (238) cannot start a frame and
							// is dropped. Resynchronisation happens only when a chunk beginning
							// with 0xEE arrives on an empty buffer.
							if((sensorReadings.get(0) & 0xff) != 238){
								sensorReadings.clear();
							}
						}
						
						// A full buffer is always cleared, whether it decoded or not, so every
						// frame is assembled from empty.
						if(sensorReadings.size() == 14){
							// Only the first and last byte of the frame are checked
							if((sensorReadings.get(0) & 0xFF) == 0xEE && (sensorReadings.get(13) & 0xFF) == 0xCC){
								Log.e(TAG, "-------------------------------------------------Got 14 Cleared");

								for(int i = 0; i < 14; i++)
									Log.e(TAG, "Byte[" + i + "] = " + (sensorReadings.get(i) & 0xFF));

								byte[] b0 = new byte[4];
								byte[] b1 = new byte[4];
								
								for(int i= 0 ; i < 4; i++){
                                    b0[i] = sensorReadings.get(i + 1);
                                    b1[i] = sensorReadings.get(i + 5);
                                }
								// ByteBuffer reads big-endian by default, so the order is set
								// explicitly before the four bytes are read as one IEEE float.
								float value0 = ByteBuffer.wrap(b0).order(ByteOrder.LITTLE_ENDIAN).getFloat();
								float value1 = ByteBuffer.wrap(b1).order(ByteOrder.LITTLE_ENDIAN).getFloat();
								
								String stringA0 = formatA0.format(value0);
		                		String stringA1 = formatA1.format(value1);
								
								Log.e(TAG, stringA0);
								Log.e(TAG, stringA1);
		                		
		                		// The four trailing values are passed as ints from 0 to 255 via &
		                		// 0xff.
		                		joysticks.setData2(stringA0, stringA1, (sensorReadings.get(9) & 0xff), (sensorReadings.get(10) & 0xff), (sensorReadings.get(11) & 0xff),  (sensorReadings.get(12) & 0xff));
								sensorReadings.clear();
				            }
				            else
				                // subsequent frame offset - could result in possible loss of packet sets
				                sensorReadings.clear();
						}
					}
					else{
						sensorReadings.clear();
						Log.e(TAG, "-------------------------------------------------Over 12 Cleared");
					}
					
	                break;
	            // The stored name is appended to the title when the state later changes to
	            // connected.
	            case MESSAGE_DEVICE_NAME:
	                // save the connected device's name
	                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
	                Toast.makeText(appsContexto, "Connected to "
	                               + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
	                break;
	            // Every toast from the service is handled as the end of the connection: the
	            // session is marked disconnected, the service stopped, the partial frame dropped
	            // and the LED animation restarted.
	            case MESSAGE_TOAST:
	                Toast.makeText(appsContexto, msg.getData().getString(TOAST),
	                               Toast.LENGTH_SHORT).show();
	                connected = false;
	                if (dialog != null && dialog.isShowing()) 
		    			dialog.dismiss();
	                mChatService.stop();
	                sensorReadings.clear();
	                gif();
	                break;
	            }
	        }
	    };

	/**
	 * Dispatches by request code. The secure-connect case decides from the Bluetooth state and
	 * whether data is present, while the insecure case decides from resultCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(D) Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case REQUEST_CONNECT_DEVICE_SECURE:
            // When DeviceListActivity returns with a device to connect
            if (!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(appsContexto, R.string.bt_not_enabled, Toast.LENGTH_LONG).show();
            } else if (data != null) {
                connectDevice(data, true);
            } else {
                Toast.makeText(appsContexto, R.string.bt_error_device_info, Toast.LENGTH_LONG).show();
            }
            break;
        case REQUEST_CONNECT_DEVICE_INSECURE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
                connectDevice(data, false);
            }
            break;
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled, so set up a chat session
                setupChat();
            } else {
                // User did not enable Bluetooth or an error occurred
                Log.d(TAG, "BT not enabled");
                Toast.makeText(appsContexto, R.string.bt_not_enabled, Toast.LENGTH_LONG).show();
            }
            break;
        case RETRIEVE_ANGLES:
        	// After the ranges screen returns OK, the profile name it sent is shown first; then
        	// profile row 1 is reloaded and its name replaces it when a profile exists. The frame
        	// is reset to a stop with the new values.
        	if(resultCode == Activity.RESULT_OK){
				actvProfName = data.getStringExtra("PROFILE_NAME");
				joysticks.setProfTitle(actvProfName);
				
				// Inserts Profile Data into database
				if(profhan.getAllProfiles().size() == 0){
					actvProfName = "Default";
					joysticks.setProfTitle(actvProfName);
					
					Profile prof = new Profile(actvProfName, maxForward, minForward, stopValue,
							maxBack, minBack, maxLeftWheelsAngle, centerWheelsAngle,
							maxRightWheelsAngle, maxLeftHeadAngle, centerHeadLRAngle,
							maxRightHeadAngle, maxUpHeadAngle, centerHeadUDAngle, maxDownHeadAngle);
					
					profhan.addProfile(prof);			
					commands[0] = STOP;
					commands[1] = (byte) stopValue;
					commands[2] = (byte) centerWheelsAngle;
				}
				else{
					// Profiles exist
					Profile prof = profhan.getProfileById(1);
					
					actvProfName = prof.getName();
					joysticks.setProfTitle(actvProfName);
					
					maxForward = prof.getMaximumFwd();
					minForward = prof.getMinimumFwd();
					stopValue = prof.getStopValue();
					maxBack = prof.getMaximumBak();
					minBack = prof.getMinimumBak();
					maxLeftWheelsAngle = prof.getMaxLftWheelAngle();
					centerWheelsAngle = prof.getCentrWheelAngle();
					maxRightWheelsAngle = prof.getMaxRgtWheelAngle();
					maxLeftHeadAngle = prof.getMaxLftHeadAngle();
					centerHeadLRAngle = prof.getCentrHeadLRAngle();
					maxRightHeadAngle = prof.getMaxRgtHeadAngle();
					maxUpHeadAngle = prof.getMaxUpHeadAngle();
					centerHeadUDAngle = prof.getCentrHeadUDAngle();
					maxDownHeadAngle = prof.getMaxDwnHeadAngle();
					
					commands[0] = STOP;
					commands[1] = (byte) stopValue;
					commands[2] = (byte) centerWheelsAngle;
				}
				
				// The min angles are derived by the same rules as in onCreate, because the
				// reloaded profile may change the centers or which side is larger.
				if(maxLeftWheelsAngle > maxRightWheelsAngle){
					minRightWheelsAngle = centerWheelsAngle - 1;
					minLeftWheelsAngle = centerWheelsAngle + 1;
				}
				else{
					minRightWheelsAngle = centerWheelsAngle + 1;
					minLeftWheelsAngle = centerWheelsAngle - 1;
				}
				
				if(maxUpHeadAngle > maxDownHeadAngle){
					minUpHeadAngle = centerHeadUDAngle + 1;
					minDownHeadAngle = centerHeadUDAngle - 1;
				}
				else{
					minUpHeadAngle = centerHeadUDAngle - 1;
					minDownHeadAngle = centerHeadUDAngle + 1;
				}
				
				if(maxLeftHeadAngle > maxRightHeadAngle){
					minLeftHeadAngle = centerHeadLRAngle + 1;
					minRightHeadAngle = centerHeadLRAngle - 1;
				}
				else{
					minLeftHeadAngle = centerHeadLRAngle - 1;
					minRightHeadAngle = centerHeadLRAngle + 1;
				}
         	Toast.makeText(appsContexto, "Angles were succesfully changed.", Toast.LENGTH_LONG).show();
        	}
        	break;
        case RETRIEVE_SENSOR_LABELS:
        	// Reloads labels, formats and streaming mode after the settings screen. The
        	// no-settings branch also resets both decimal counts to 3 but leaves dataStream and
        	// the sender period unchanged.
        	if(resultCode == Activity.RESULT_OK){
				// Retrieve stored settings and also assign their values to Labels of sensor data.
				if(sh.getSettingsCount() < 1){
					// No settings exist
					if(D) Log.e(TAG, "No settings");
					signiA0 = 3;
					signiA1 = 3;
					formatA0.applyPattern(defaultformat);
					formatA1.applyPattern(defaultformat);
								
					startLabels[0] = "A0";
					startLabels[1] = "A1";
					startLabels[2] = "A2";
					startLabels[3] = "A3";
					startLabels[4] = "A4";
					startLabels[5] = "A5";
				
					joysticks.setStartlbls(startLabels);
					
					endLabels[0] = "mV";
					endLabels[1] = "mV";
					endLabels[2] = "mV";
					endLabels[3] = "mV";
					endLabels[4] = "mV";
					endLabels[5] = "mV";
				
					joysticks.setEndlbls(endLabels);
					
					GuiSettObjct gso = new GuiSettObjct(signiA0, signiA1, "A0", "A1", "A2",
							"A3", "A4", "A5", "mV", "mV", "mV",
							"mV", "mV", "mV", 1);
					
					sh.addSettings(gso);
				}
				else{
					// Settings exist
					if(D) Log.e(TAG, "Settings found");
					GuiSettObjct gso = sh.getSettingsById(1);
					
					signiA0 = gso.getSignA0();
					signiA1 = gso.getSignA1();
					
					formatA0 = determineFormat(signiA0);
					formatA1 = determineFormat(signiA1);
					
					startLabels[0] = gso.getStartA0();
					startLabels[1] = gso.getStartA1();
					startLabels[2] = gso.getStartA2();
					startLabels[3] = gso.getStartA3();
					startLabels[4] = gso.getStartA4();
					startLabels[5] = gso.getStartA5();
				
					joysticks.setStartlbls(startLabels);
					
					endLabels[0] = gso.getEndA0();
					endLabels[1] = gso.getEndA1();
					endLabels[2] = gso.getEndA2();
					endLabels[3] = gso.getEndA3();
					endLabels[4] = gso.getEndA4();
					endLabels[5] = gso.getEndA5();
				
					joysticks.setEndlbls(endLabels);
					
					// This is to try to empty any buffered data with a longer sleep time
					if(gso.getDataStream() == 0){
						dataStream = false;
						sender.sleepTime(5000);
					}
					else{
						dataStream = true;
						sender.sleepTime(50);
					}
				}
				
				// Measurements are re-read at the end, and retrieveSize is cleared so the next
				// touch does not repeat them.
				getMeasurements();
        		retrieveSize = false;
        	}
        	break;
        }
    }

	/**
	 * Reads the MAC address extra that DeviceListActivity returns and starts a secure or insecure
	 * connection; progress comes back to mHandler as state changes.
	 */
	private void connectDevice(Intent data, boolean secure) {
	    // Get the device MAC address
	    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
	    // Get the BluetoothDevice object
	    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
	    // Attempt to connect to the device
	    mChatService.connect(device, secure);
	}
	
	// Linear mapping of x from the input range to the output range, clamped and rounded
	public static float maps(float x, float input_min, float input_max, float output_min, float output_max){
		// Clamping uses input_min as the lower bound, so callers pass the smaller input first and
		// order the outputs to match: maps(-3.75, -6, -1.5, 255, 1) gives 0.5 * -254 + 255 = 128,
		// and any x below -6 gives 255. If both input bounds are equal the quotient is NaN and
		// Math.round returns 0.
		if(x > input_max)
			x = input_max;
		if(x < input_min)
			x = input_min;
		// Math.round on a float yields an int, so the (byte) casts at the call sites receive
		// an already rounded value. Results above 127 wrap to negative Java bytes but keep their
		// low eight bits, which is why the logs print them with & 0xFF.
		return Math.round((x-input_min)/(input_max-input_min) * (output_max-output_min) + output_min);
	}
	
    /**************************************************************************
     *  Rescalierte RandErkennung
     **************************************************************************
	*/	
	// Measurements are taken from the custom view once it has been laid out
	public void getMeasurements(){
			// Reads the laid-out size of the view; before layout both are 0 and every threshold
			// collapses to 0. For a 1200 x 600 view: maxLft 360, minRgt 720, middleRgt 960,
			// ballRadius 100, steering 820..936 left and 984..1100 right, forward 100..270, back
			// 330..500, and the balls centered at Y1 300 and X2 960.
			height0 = joysticks.getHeight();
			width0 = joysticks.getWidth();
			
			minY = 0.0F;
			middleY = (float)(height0 * 0.5);
			maxY = height0;
						
			maxLft = (float)(width0 * 0.30);
			middleLft = (float)(width0 * 0.15);
			minRgt = (float)(width0 * 0.60);
			middleRgt = (float)(width0 * 0.80);
			maxRgt = width0;
			
            X2 = middleRgt;
            Y1 = middleY;
            
            // The radius comes from the width only and is used as the edge margin on both axes.
            ballRadius = width0 / 12;
			
			// The left and right steering limits are fractions of the full width, so they fall
			// inside the right zone that starts at 60%.
			mapsLftMin = (float)(maxRgt * .78);
			mapsLftMax = minRgt + ballRadius;
			
			mapsRgtMin = (float)(maxRgt * .82);
			mapsRgtMax = maxRgt - ballRadius;
			
			mapsFwdMin = (float)(maxY * .45);
			mapsFwdMax = minY + ballRadius;
			
			mapsBakMin = (float)(maxY * .55);
			mapsBakMax = maxY - ballRadius;
				
				Log.e(TAG, "Height = " + height0);
				Log.e(TAG, "Width = " + width0);
	}	
	
	/**
	 * Maps the stored decimal count to a fixed pattern: 1 to 4 give that many decimals, and any
	 * other value, including 0 or negatives, gives five. With 2, 3.14159 formats as 3.14.
	 */
	static DecimalFormat determineFormat(int significant){
		DecimalFormat format;
		format = new DecimalFormat("0.0");
		
		if(significant == 1)
			format.applyPattern("0.0");
		else if(significant == 2)
			format.applyPattern("0.00");
		else if(significant == 3)
			format.applyPattern("0.000");
		else if(significant == 4)
			format.applyPattern("0.0000");
		else
			format.applyPattern("0.00000");
		return format;
	}
	
	/**
	 * Has to run before the buttons are wired in onCreate, since each button's setup uses these
	 * drawables.
	 */
	private void populateDrawables(){
		Resources r = getResources();
		
		picFrontOn = r.getDrawable(R.drawable.btn_front_on);
		picFrontOff = r.getDrawable(R.drawable.btn_front_off);
		picBackOn = r.getDrawable(R.drawable.btn_back_on);
		picBackOff = r.getDrawable(R.drawable.btn_back_off);
		picTire = r.getDrawable(R.drawable.tire_blue);
		picTiltPan = r.getDrawable(R.drawable.tilt_pan_blue);
		picA_on = r.getDrawable(R.drawable.a_blue_on);
		picA_off = r.getDrawable(R.drawable.a_blue_off);
		picB_on = r.getDrawable(R.drawable.b_blue_on);
		picB_off = r.getDrawable(R.drawable.b_blue_off);
		picC_on = r.getDrawable(R.drawable.c_blue_on);
		picC_off = r.getDrawable(R.drawable.c_blue_off);
		picSettings0 = r.getDrawable(R.drawable.settings0);
		picSettings1 = r.getDrawable(R.drawable.settings1);
	}
	
	// Shows the option menu dialog
	private void customOptionMenu(){
		// Create Strings to create complex dialog
		String[] mStringArray = new String[5];		
		
		// Builds five entries whose positions are the item numbers handled by the click switch
		// below, so reordering the arrays means changing the switch too. The labels and icons of
		// entries 0 and 1 reflect the connection and control mode at the moment the dialog opens.
		if(!connected){
			mStringArray[0] = "Connect to car";
		}
		else
			mStringArray[0] = "Disconnect from car";
		
		if(!controlMethod)
			mStringArray[1] = "Accelerometer control";
		else
			mStringArray[1] = "Gesture control";
		
		mStringArray[2] = "Settings";
		
		mStringArray[3] = "Change ranges";
		
		// The icons are resource ids at the same indexes as their labels.
		Integer[] mThumbIds = new Integer[5];		
		
		if(!connected)
			mThumbIds[0] = R.drawable.ic_connect;
		else
			mThumbIds[0] = R.drawable.ic_disconnect;
		
		if(!controlMethod)
			mThumbIds[1] = R.drawable.ic_accelerometer;
		else
			mThumbIds[1] = R.drawable.ic_gesture;			
		
		mThumbIds[2] = R.drawable.ic_settings0;		
		
		mThumbIds[3] = R.drawable.ic_ranges;
		
		mStringArray[4] = "Close app";
		
		mThumbIds[4] = R.drawable.ic_close;
		
		// Both arrays go to the adapter with matching indexes; the dialog is stored in the static
		// field so lifecycle methods and mHandler can dismiss it.
		ArrayAdapterTextPic adapter = new ArrayAdapterTextPic(appsContexto, mStringArray, mThumbIds );

		// assigns array adapter to alert dialog object with listener
		dialog = new AlertDialog.Builder(appsContexto)
			.setTitle("Option Menu")
			.setAdapter(adapter, new DialogInterface.OnClickListener() 
				{
			   		public void onClick(DialogInterface dialog, int item) 
						{			   			
							// item is the position of the tapped entry, 0 to 4, in the order the
							// arrays were filled.
							switch(item){
								case 0:
									// first if statement if not connected to car or if not connecting
									if(!connected && !connecting){
										// Before connecting, all output bits and their toggles are
										// cleared so a new session starts with lights and extras
										// off. setChecked does not fire OnClickListener, so the
										// icons are reset by hand.
										commands[3] = ALL_OFF;
										
										// Uncheck all lights
										if(front.isChecked()){
											front.setChecked(false);
											front.setBackgroundDrawable(null);
											front.setBackgroundDrawable(picFrontOff);
										}
										if(back.isChecked()){
											back.setChecked(false);
											back.setBackgroundDrawable(null);
											back.setBackgroundDrawable(picBackOff);
										}
										
										if(extraButton1.isChecked()){
											extraButton1.setChecked(false);
											extraButton1.setBackgroundDrawable(null);
											extraButton1.setBackgroundDrawable(picA_off);
										}
										if(extraButton2.isChecked()){
											extraButton2.setChecked(false);
											extraButton2.setBackgroundDrawable(null);
											extraButton2.setBackgroundDrawable(picB_off);
										}
										if(extraButton3.isChecked()){
											extraButton3.setChecked(false);
											extraButton3.setBackgroundDrawable(null);
											extraButton3.setBackgroundDrawable(picC_off);
										}
											
										// Makes sure Bluetooth is enabled
										if (!mBluetoothAdapter.isEnabled()) {
											// Without Bluetooth the enable request is shown
											// instead, and the menu has to be opened again to pick
											// a device.
											Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
									        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
										}
										else{
											// Launch the DeviceListActivity to see devices and do scan
											Intent serverIntent = new Intent(appsContexto, DeviceListActivity.class);
											startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
										}
									} // END of if(!connected)
									else{
										// Reached when connected or connecting. A connected
										// vehicle gets STOP_ALL before the service stops, and a
										// pending attempt is left running.
										if(connected == true){
											commands[0] = STOP_ALL;
											commands[1] = (byte) stopValue;
											commands[2] = (byte) centerWheelsAngle;
											commands[3] = ALL_OFF;
											mChatService.write(commands);
											connected = false;
											sensorReadings.clear();
										}
										if (mChatService != null) {
											if(!connecting){
												mChatService.stop();
											}
										}
									     
									}
								break;
								
								case 1:
									// Switching modes sends a neutral frame in the new mode so the
									// vehicle does not keep the last tilt or stick command.
									if(controlMethod){
										mSensorManager.unregisterListener(ControlJoystick.this);
										controlMethod = false;
										if(!carHeadSelect.isChecked()){
								  			commands[0] = STOP;
								  			commands[1] = (byte) stopValue;
								  			commands[2] = (byte) centerWheelsAngle;
							  			}
							  			else{
								  			commands[0] = TILT_PAN;
								  			commands[1] = (byte) centerHeadUDAngle;
							  				commands[2] = (byte) centerHeadLRAngle;
						  				}
										
										if(!dataStream && connected == true)
											mChatService.write(commands);
										
										// Measurements are taken if needed before the balls are
										// recentered, since middleY and middleRgt come from them.
										if(retrieveSize){
							        		getMeasurements();
							        		retrieveSize = false;
							        	}
										
										// Resets joysticks to default
										Y1 = middleY;
										X2 = middleRgt;
					  			  		
										joysticks.setData0(Y1, X2);
										joysticks.arduinoValues(commands[1], commands[2]);
									}
									else{
										mSensorManager.registerListener(ControlJoystick.this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
										controlMethod = true;
										if(!carHeadSelect.isChecked()){
								  			commands[0] = STOP;
								  			commands[1] = (byte) stopValue;
								  			commands[2] = (byte) centerWheelsAngle;
							  			}
							  			else{
								  			commands[0] = TILT_PAN;
								  			commands[1] = (byte) centerHeadUDAngle;
							  				commands[2] = (byte) centerHeadLRAngle;
						  				}
										
										if(!dataStream && connected == true)
											mChatService.write(commands);
										
										if(retrieveSize){
							        		getMeasurements();
							        		retrieveSize = false;
							        	}
										
										// Resets joysticks to default
										Y1 = middleY;
										X2 = middleRgt;
					  			  		
										joysticks.setData0(Y1, X2);
										joysticks.arduinoValues(commands[1], commands[2]);
						 	           }
								break;
								
								case 2:
									// The settings screen's result reloads labels and streaming
									// mode under RETRIEVE_SENSOR_LABELS.
									Intent ints = new Intent(appsContexto, GuiSettings.class);
						    		startActivityForResult(ints, RETRIEVE_SENSOR_LABELS);
								break;
								
								case 3:
									Intent inta = new Intent(appsContexto, InfoActivity.class);					
									startActivityForResult(inta, RETRIEVE_ANGLES);
								break;
								
								case 4:
									// finish() leads to onPause and onDestroy, which send the stop
									// frame and end the sender.
									finish();
								break;
							}//end of switch(item)
						}//end of onclick method
				}).show();
		
	} // END of customOptionMenu()
	
	// This is to separate the sleep function from the onProgressUpdate function. 
	private class sendConnected extends AsyncTask<Integer, String, String>{
		/**
		 * done ends the loop, and sleepTime is reread on every pass, so a sleepTime() call takes
		 * effect after the current sleep, for example when switching from 50 to 5000 ms.
		 */
		private boolean done = false;
		private int sleepTime = 0;
		
		@Override
		protected void onPreExecute(){
		}
		
		@Override
		protected String doInBackground(Integer... params){
			// The initial period is the value passed to execute, 50 ms from onCreate.
			sleepTime = params[0];
			while(!done){
				try{
					// An interrupt only logs and the loop continues, so setting done through
					// killer() is what stops it.
					Thread.sleep(sleepTime);
				} catch(InterruptedException e){
					e.printStackTrace();
				}
				Log.e(TAG, "Just slept for a while");
				// publishProgress moves each tick to the main thread, where onProgressUpdate
				// writes the frame, so the background thread itself never writes.
				publishProgress("");
			}
			return "False";
			
		} // END of doInBackground
		
		/**
		 * Runs on the main thread and sends only while streaming and connected; when dataStream is
		 * false the ticks do nothing.
		 */
		protected void onProgressUpdate(String... value){
			if(dataStream && connected == true)
				mChatService.write(commands);
		} //END of onProgressUpdate()
		/**
		 * The loop notices done after finishing its current sleep, so it can run up to one more
		 * period.
		 */
		public void killer(){
			done = true;
		}
		/**
		 * Can be called while the loop runs; the new value applies from the next sleep.
		 */
		public void sleepTime(int sleepTime){
			this.sleepTime = sleepTime;
		}
		protected void onPostExecute(String result){
			Log.e(TAG, "Killed worker thread");
		}
		
	} // END of sendConnected
	/**
	 * The task is created together with the activity instance. An AsyncTask can be executed only
	 * once, which onCreate does.
	 */
	private sendConnected sender = new sendConnected();

} // END of ControlJoystick
