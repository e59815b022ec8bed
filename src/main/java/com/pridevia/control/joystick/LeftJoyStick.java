/*
 * Draws a control panel of two ball bitmaps, one profile title line, six sensor rows and two
 * drive-value lines, and keeps redrawing itself. onSizeChanged derives the layout from the view's
 * size, the setters store incoming values, and onDraw paints whatever is current on each pass.
 * Most display values are static fields, so every instance shows the same data and any instance's
 * setters change them all.
 */
package com.pridevia.control.joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LeftJoyStick extends View{
    Bitmap sourceBall;
    Bitmap ball;
    /**
     * Static like the other display values, so it is shared by all instances; onSizeChanged and
     * setData1 both write it.
     */
    static float middleLft = 0;
    float middleMiddleX;
    float maxLft = 0;
    float minRgt = 0;
    float minY = 0;
    static float middleY = 0;
    float maxY = 0;
    float middleRgt = 0;
    float maxRgt = 0;
    int ballRadius = 0;
    int ballDiameter = 0;
    int scalledWidth = 0;
    static String perfil;
    static String[] labelStart = new String[6];
    static String[] labelEnd = new String[6];
    Paint paint = new Paint();
    static float textSize = 0;
    static float Y1 = 100;
    static float X2 = 100;
    static float height0 = 0;
    static float width0 = 0;
    static String sensor0 = "0.0";
    static String sensor1 = "0.0";
    static float sensor2 = 0;
    static float sensor3 = 0;
    static float sensor4 = 0;
    static float sensor5 = 0;
    static float forwardBackVa = 0;
    static float leftRightVal = 0;

    public LeftJoyStick(Context c){
        super(c);
    }
    public LeftJoyStick(Context c, AttributeSet atr){
        super(c, atr);
    }

    /**
     * Sizes follow the view: for a 1200x600 view, ballRadius is 100, middleLft 180, maxLft 360,
     * minRgt 720, middleRgt 960, middleY 300 and textSize 42.
     */
    public void onSizeChanged(int w0, int h0, int old0, int old1){
        super.onSizeChanged(w0, h0, old0, old1);

        width0 = w0;
        height0 = h0;
        ballRadius = (int)(width0/12f);
        ballDiameter = ballRadius * 2;
        scalledWidth = ballRadius * 2;
        // The bitmap is decoded and scaled again on every size change, so the ball always matches
        // the current radius.
        sourceBall = BitmapFactory.decodeResource(this.getResources(), R.drawable.ball);
        ball = Bitmap.createScaledBitmap(sourceBall, scalledWidth, scalledWidth, true);

        minY = 0;
        middleY = (float)(height0 * 0.5);
        maxY = height0;
        middleLft = (float)(width0 * 0.15);
        maxLft = (float)(width0 * 0.3);
        minRgt = (float)(width0 * 0.6);
        middleRgt = (float)(width0 * 0.8);
        maxRgt = width0;

        // Sets both balls back to their rest positions, undoing any earlier setData0 values.
        Y1 = middleY;
        X2 = middleRgt;

        // Midpoint between maxLft and minRgt: 180 + 360 = 540 in the 1200-wide example.
        middleMiddleX = (minRgt - maxLft) / 2 + maxLft;
        textSize = 0.07f * height0;
    }

    public void onDraw(Canvas c){
        super.onDraw(c);
        //Left ball
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        // Offsetting by ballRadius centres the bitmap on the point; the left ball moves only
        // vertically and the right ball only horizontally.
        c.drawBitmap(ball, middleLft - ballRadius, Y1 - ballRadius, null);
        //Right ball
        c.drawBitmap(ball, X2 - ballRadius, middleY - ballRadius, null);

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);

        // Text starts at maxLft, and the textSize baseline keeps this first line inside the top
        // edge.
        c.drawText(perfil, maxLft, textSize, paint);

        // The six sensor rows sit one textSize apart, with the last baseline on the bottom edge.
        c.drawText(labelStart[0] + " " + sensor0 + " " + labelEnd[0], maxLft, height0 - (textSize * 5), paint);
        c.drawText(labelStart[1] + " " + sensor1 + " " + labelEnd[1], maxLft, height0 - (textSize * 4), paint);

        c.drawText(labelStart[2] + " " + sensor2 + " " + labelEnd[2], maxLft, height0 - (textSize * 3), paint);

        c.drawText(labelStart[3] + " " + sensor3 + " " + labelEnd[3], maxLft, height0 - (textSize * 2), paint);

        c.drawText(labelStart[4] + " " + sensor4 + " " + labelEnd[4], maxLft, height0 - textSize, paint);

        c.drawText(labelStart[5] + " " + sensor5 + " " + labelEnd[5], maxLft, height0, paint);

        c.drawText("FB: " + forwardBackVa, maxLft, middleY - textSize, paint);

        // The invalidate call after this asks for another draw, so the view repaints over and
        // over.
        c.drawText("LR: " + leftRightVal, maxLft, middleY, paint);

        //BUCLE
        invalidate();
    }

    public void setData0(float y1, float x2){
        Y1 = y1;
        X2 = x2;
    }

    /**
     * Any later onSizeChanged replaces these values with its computed ones.
     */
    public void setData1(float y1, float y2){
        middleY = y1;
        middleLft = y2;
    }

    public void setData2(String s0, String s1, float s2, float s3, float s4, float s5){
        sensor0 = s0;
        sensor1 = s1;
        sensor2 = s2;
        sensor3 = s3;
        sensor4 = s4;
        sensor5 = s5;
    }

    /**
     * Masking with 0xFF reads each byte as unsigned, so byte -1 shows as 255 and -128 as 128.
     */
    public void arduinoValues(byte forwardBack, byte leftRight){
        forwardBackVa = forwardBack & 0xFF;
        leftRightVal = leftRight & 0xFF;
    }

    /**
     * The array must hold at least six entries, because indices 0 to 5 are read; a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setStartlbls(String[] s){
        for (int a = 0; a < 6; a++){
            labelStart[a] = s[a];
        }
    }

    public void setEndlbls(String[] s){
        for (int a = 0; a < 6; a++){
            labelEnd[a] = s[a];
        }
    }

    public  void setProfTitle(String s){
        perfil = "Profile: " + s;
    }
}
