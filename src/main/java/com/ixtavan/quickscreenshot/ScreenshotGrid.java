/*
 * Shows the screenshots folder as a grid of half-resolution thumbnails and opens the full-size
 * viewer for the tapped cell. onCreate decodes every file into bit, which the inner ImageAdapter
 * reads by position for the grid. A Handler polls the folder every 500 ms, compares its file count
 * with pno, and relaunches this activity one second after the count grows. onDestroy stops that
 * poll.
 */
package com.ixtavan.quickscreenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class ScreenshotGrid extends Activity {
	
	Handler ha;
	Runnable ra;
	/**
	 * Thumbnails, with bit[0] holding the last name in fileNames. An entry is null when its file
	 * does not decode.
	 */
	Bitmap[] bit;
	File path;
	GridView gridview;
	
	String[] fileNames;
	/**
	 * bitIndex is the next free slot in bit. pno is the file count the poll last accepted, and cno
	 * is the count read in the current poll.
	 */
	int bitIndex = 0, pno, cno;
	
	Typeface ttf;
	TextView app_name;
	Button bck;
	private StartAppAd startAppAd;

	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",false);

   setContentView(R.layout.activity_screenshotgrid);
   StartAppAd.showSlider(this);
   startAppAd = new StartAppAd(this);
   

   app_name = ((TextView)findViewById(R.id.app_name));
   bck = ((Button)findViewById(R.id.bck));
   
   gridview = (GridView) findViewById(R.id.gridview);
   
   ttf = Typeface.createFromAsset(getAssets(), "Alighty Nesia.ttf");
   app_name.setTypeface(ttf,Typeface.BOLD);
   
   // Load thumbnails newest first
   path = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
   if (path.exists()) {
	    fileNames = path.list();
	    // pno starts at the count just loaded, so the first poll run, posted at once, sees cno
	    // equal to pno and does not restart.
	    pno = fileNames.length;
		bit = new Bitmap[fileNames.length];
		if (fileNames.length > 0) {
			// Walks the names backwards into bit: with three names, bit[0..2] get names[2],
			// names[1], names[0]. Screenshots fills its array by the same walk, so the position
			// sent as "pos" selects the same file there while the folder is unchanged.
			for (int i = fileNames.length - 1; i >= 0; i--) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each side, so a 1080x1920 screenshot decodes at
				// 540x960, a quarter of the pixels.
				options.inSampleSize = 2;
				bit[bitIndex] = BitmapFactory.decodeFile(path.getPath()
						+ "/" + fileNames[i], options);
				bitIndex++;
			}
		}
	}
	else
	{
		bit = new Bitmap[0];
	}
   
   bck.setOnClickListener(new View.OnClickListener() {
	
    @Override
	public void onClick(View v) {
		finish();
	}
});
   
   // The adapter reads the activity's bit field on each call, so bit must be filled before the
   // grid asks for views.
   gridview.setAdapter(new ImageAdapter(this));

   gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
       @Override
    public void onItemClick(AdapterView<?> parent, View v,
               int position, long id) {
           Intent i = new Intent(ScreenshotGrid.this,Screenshots.class);
           i.putExtra("pos", position);
           startActivity(i);
           // Finishing here keeps the grid from staying under the viewer.
           finish();
       }
   });

   // Poll the folder and restart the activity when a new screenshot appears
   ha=new Handler();
   // post runs ra at once, and ra re-posts itself every 500 ms on the main thread until onDestroy
   // removes it.
   ha.post(ra = new Runnable() {

	public void run() {
		if (path.exists()) {
			fileNames = path.list();
			cno=fileNames.length;
		    if(cno>pno)
				{
		    		// pno is raised before the delayed restart, so the polls in the following
		    		// second do not schedule more restarts.
		    		pno=fileNames.length;

		    		Handler ha2=new Handler();
		    		ha2.postDelayed(new Runnable() {
					
			            @Override
			            public void run() {
					
			                    try
			                    {
									Intent mStartActivity = new Intent(getApplicationContext(), ScreenshotGrid.class);
									mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(mStartActivity);
									finish();
			                    }
			                    catch(Exception e)
			                    {
			                    	e.printStackTrace();
			                	}

			            }
			        }, 1000L);
				}
		    else
		    {
			    // A deletion lowers pno, so a screenshot taken after it still counts as new.
			    pno=cno;
		    }
		    }
		    else
		    {
			    // With the folder missing, pno drops to 0, so a reappearing folder with any file
			    // triggers a restart.
			    pno=0;
		    }
			ha.postDelayed(this, 500);
	}
});
}

@Override
protected void onDestroy() {
   super.onDestroy();
   // Without this, ra keeps re-posting itself after the activity is destroyed.
   ha.removeCallbacks(ra);
}

@Override
public void onBackPressed() {
	super.onBackPressed();
	finish();
}

 public class ImageAdapter extends BaseAdapter {
   private Context mContext;


   public ImageAdapter(Context c) {
       mContext = c;
   }

   @Override
   public int getCount() {
       // Zero when the folder is missing or empty, giving an empty grid.
       return bit.length;
   }
   @Override
   public Object getItem(int position) {
       return bit[position];
   }
   @Override
   public long getItemId(int position) {
       // The click listener uses the position, so this constant id is never read there.
       return 0;
   }
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
       ImageView imageView;
       // Reuses a recycled cell when the grid offers one.
       if (convertView == null) {
           imageView = new ImageView(mContext);
       } else {
           imageView = (ImageView) convertView;
       }
       // Scales to a fixed 100x150 on every getView call, ignoring aspect ratio. A file that does
       // not decode keeps its place with no image.
       Bitmap b = bit[position] == null ? null : Bitmap.createScaledBitmap(bit[position], 100, 150, false);
       imageView.setImageBitmap(b);
       return imageView;
   }

 }


}
