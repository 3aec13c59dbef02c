/*
 * Hosts a finger-drawn signature pad and hands the drawing back to the caller as image bytes. The
 * SignatureView placed in the layout's pad frame collects every touch stroke into one Path. Done
 * then draws that path onto a white bitmap the size of the view, compresses it and returns the
 * bytes before finishing. No code here sets a result for Back.
 */
package sipl.imailroom.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fentevo.imailroom.R;

import java.io.ByteArrayOutputStream;

/**
 * The courier draws the receiver's signature with a finger. Done returns RESULT_OK with "status"
 * = "done" and "draw" = the drawing as PNG bytes; Back returns without a signature.
 */
public class SignatureGesture extends Activity {
    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_gesture);
        // The view is added to the frame so it takes the frame's size. getSignature depends on
        // that size, because createBitmap throws when the width or height is zero.
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.flSignaturePad)).addView(signatureView);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                signatureView.getSignature().compress(Bitmap.CompressFormat.PNG, 100, stream);
                Intent result = new Intent();
                result.putExtra("status", "done");
                result.putExtra("draw", stream.toByteArray());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Draws the path that the finger takes, a new stroke at each touch down.
     */
    static class SignatureView extends View {
        /**
         * A single Path holds all the strokes and is never reset, so every stroke drawn since the
         * screen opened ends up in the signature.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();

        SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // moveTo starts a new stroke without drawing a line from where the last one
                    // ended.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                // UP also adds a segment, so the point where the finger lifts is joined to the
                // stroke.
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    break;
                // Any other action, such as CANCEL, returns false and leaves the path unchanged
                // without a redraw.
                default:
                    return false;
            }
            // invalidate schedules onDraw so that the new segment appears on screen.
            invalidate();
            return true;
        }

        /**
         * The drawing, black on white, at the pad's size.
         */
        Bitmap getSignature() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // draw(canvas) paints the view, including the path from onDraw, over the white fill,
            // which gives black strokes on a white background.
            draw(canvas);
            return bitmap;
        }
    }
}
