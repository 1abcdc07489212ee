/*
 * Shows the screenshots folder at full size in a swipeable pager, opening at the "pos" index sent
 * by the grid. Images are decoded into bit in the same reversed order as the grid and wrapped in a
 * list of ImageViews for ImagePagerAdapter. Edit and share write the current page's bitmap to
 * temp.png in DCIM on a worker thread and pass the file's URI to a chooser. After the edit
 * chooser, editorOpened makes onResume close the viewer. A 500 ms poll relaunches the viewer when
 * the folder gains files, and tapping the title rebuilds the pager.
 */
package com.ixtavan.quickscreenshot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Screenshots extends Activity {
	
	Handler ha;
	Runnable ra;

	/**
	 * Pages index this array directly, and edit and share read bit at the pager's current item.
	 */
	Bitmap[] bit;
	File path;
	
	String[] fileNames;
	int bitIndex = 0, pos = 0, pno, cno;
	
	Typeface ttf;
	TextView app_name;
	Button bck,share,edit;
	ImagePagerAdapter adapter;
	ViewPager pager;
	private StartAppAd startAppAd;
	/**
	 * Set on the edit worker thread after the chooser starts, and read in onResume.
	 */
	Boolean editorOpened = false;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",false);

   setContentView(R.layout.activity_screenshots);
   StartAppAd.showSlider(this);
   startAppAd = new StartAppAd(this);
   

   app_name = ((TextView)findViewById(R.id.app_name));
   bck = ((Button)findViewById(R.id.bck));
   edit = ((Button)findViewById(R.id.edit));
   share = ((Button)findViewById(R.id.share));
   
   
   ttf = Typeface.createFromAsset(getAssets(), "Alighty Nesia.ttf");
   app_name.setTypeface(ttf,Typeface.BOLD);
   
   Intent intent = getIntent();
   // Defaults to 0 when no extra is present. The poll's relaunch intent below sends none, so it
   // opens at the first page.
   pos = intent.getIntExtra("pos", 0);
   
   // Load full-size screenshots newest first
   path = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
   if (path.exists()) {
	   fileNames = path.list();
	   pno = fileNames.length;
		bit = new Bitmap[fileNames.length];
		if (fileNames.length > 0) {
			for (int i = fileNames.length - 1; i >= 0; i--) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution, and every file is held in memory
				// at once.
				options.inSampleSize = 1;
				bit[bitIndex] = BitmapFactory.decodeFile(path.getPath()
						+ "/" + fileNames[i], options);
				bitIndex++;
			}
		}
	}
	else
	{
		// An empty array gives an empty pager when the folder does not exist, as in the grid.
		bit = new Bitmap[0];
	}
              
    List<ImageView> images = new ArrayList<ImageView>();

    // A null bitmap still gets a page, so page indices stay aligned with bit.
    for(int i = 0; i <= bit.length-1; i++){
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bit[i]);
        images.add(imageView);
    }

    adapter = new ImagePagerAdapter(images);
    pager = (ViewPager)findViewById(R.id.pager);
    pager.setAdapter(adapter);
    pager.setCurrentItem(pos);
   
   bck.setOnClickListener(new View.OnClickListener() {
	
    @Override
	public void onClick(View v) {
		finish();
	}
});
   
   
   // Tapping the title reloads the screenshots
   app_name.setOnClickListener(new View.OnClickListener() {
		
	    @Override
		public void onClick(View v) {
		   // Resetting bitIndex makes the reload fill from bit[0]. Resetting pno keeps the poll
		   // from restarting for files already loaded.
		   bitIndex = 0;
		   path = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		   // When the folder is gone, bit keeps its previous contents and the pager is rebuilt
		   // from them.
		   if (path.exists()) {
			   fileNames = path.list();
			   pno = fileNames.length;
				bit = new Bitmap[fileNames.length];
				if (fileNames.length > 0) {
					for (int i = fileNames.length - 1; i >= 0; i--) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						bit[bitIndex] = BitmapFactory.decodeFile(path.getPath()
								+ "/" + fileNames[i], options);
						bitIndex++;
					}
				}
			}
		              
		    List<ImageView> images = new ArrayList<ImageView>();

		    for(int i = 0; i <= bit.length-1; i++){
		        ImageView imageView = new ImageView(Screenshots.this);
		        imageView.setImageBitmap(bit[i]);
		        images.add(imageView);
		    }

		    adapter = new ImagePagerAdapter(images);
		    pager = (ViewPager)findViewById(R.id.pager);
		    pager.setAdapter(adapter);
		    // Returns to pos from the intent, not to the page that was being viewed.
		    pager.setCurrentItem(pos);
	    	
    	}
    });
   
   
   edit.setOnClickListener(new View.OnClickListener() {
		
	    @Override
		public void onClick(View v) {
	    	final ProgressDialog ringProgressDialog = ProgressDialog.show(Screenshots.this, "", getString(R.string.plzwait), true);
	        // The dialog stays up until the worker thread dismisses it.
	        ringProgressDialog.setCancelable(false);
	 	  
	    	new Thread(new Runnable() {
				public void run() {
			        try {
			        	
				    	// Write the current image to a temporary file and hand it to an editor
				    	int cp = pager.getCurrentItem();
				    	File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp.png");
						try {
							if (!file.exists()) {
							   file.createNewFile();
							}
							FileOutputStream ostream = new FileOutputStream(file);
							// PNG is lossless, so compress ignores the quality value of 10.
							bit[cp].compress(Bitmap.CompressFormat.PNG, 10, ostream);
							ostream.flush();
							ostream.close();
						} catch (Exception e) {
							e.printStackTrace();
							// No editor is opened on a missing or old temp.png
							throw e;
						}
						
				    	Uri imageUri = Uri.fromFile(file);

				    	Intent editintent = new Intent(Intent.ACTION_EDIT);
				    	editintent.setDataAndType(imageUri, "image/*");
				    	// Lets the chosen editor read the file behind the URI.
				    	editintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				    	  
				    	   startActivity(Intent.createChooser(editintent, null));
				    	 
				    	    // Set only after the chooser starts, so a failed write leaves the flag
				    	    // unset.
				    	    editorOpened = true;
				    	   
				    	   Thread.sleep(1000);
			        } catch (Exception e) {
			        }
			        // Reached on success and on failure, because the outer catch swallows every
			        // exception. On success, dismissal comes after the one-second sleep.
			        ringProgressDialog.dismiss();
				}
			   }).start();
		}
	});

   share.setOnClickListener(new View.OnClickListener() {
		
	    @Override
		public void onClick(View v) {
	    	final ProgressDialog ringProgressDialog = ProgressDialog.show(Screenshots.this, "", getString(R.string.plzwait), true);
	        ringProgressDialog.setCancelable(false);
    	new Thread(new Runnable() {
			public void run() {
		        try {
		        	// Write the current image to a temporary file and share it
		        	int cp = pager.getCurrentItem();
			    	// Same temp.png as edit, so each share overwrites the file that edit last
			    	// wrote.
			    	File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp.png");
					try {
						if (!file.exists()) {
						   file.createNewFile();
						}
						FileOutputStream ostream = new FileOutputStream(file);
						bit[cp].compress(Bitmap.CompressFormat.PNG, 10, ostream);
						ostream.flush();
						ostream.close();
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
					
			    	Uri imageUri = Uri.fromFile(file);

			    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
			    	 sendIntent.setType("image/*");
			    	  sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			    	  // No flag is set here, so returning from sharing leaves the viewer open.
			    	  startActivity(Intent.createChooser(sendIntent, getString(R.string.shareusing)));
			    	  
		 		   Thread.sleep(1000);
		        } 
		        catch (Exception e) {
		        }
		        ringProgressDialog.dismiss();
			}
		   }).start();
	    }
	});

   // Poll the folder and restart the activity when a new screenshot appears
   ha=new Handler();
   // Same poll as the grid. pno was set from the initial load, so the first run does not restart.
   ha.post(ra = new Runnable() {

	public void run() {
		if (path.exists()) {
			fileNames = path.list();
			cno=fileNames.length;
		    // Only a growing file count triggers a restart. A smaller count lowers pno, so a screenshot
		    // taken after a deletion still counts.
		    if(cno>pno)
				{
		    	pno=fileNames.length;
		    	Handler ha2=new Handler();
		    	ha2.postDelayed(new Runnable() {
		    		
		            @Override
		            public void run() {
				
		                    try
		                    {
								Intent mStartActivity = new Intent(getApplicationContext(), Screenshots.class);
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
			    // Accepting a smaller count lets a later addition be detected against it.
			    pno=cno;
		    }
		    }
		    else
		    {
			    // Resetting to 0 makes any file in a reappearing folder trigger a restart.
			    pno=0;
		    }
			ha.postDelayed(this, 500);
	}
});

   
   
}

// Close after returning from the editor
protected void onResume() {
    // Also runs on first start, when editorOpened is still false.
    super.onResume();
    if(editorOpened)
    {
    	// editorOpened is cleared after finish() so the flag holds for only one return from the editor.
    	finish();
    	editorOpened = false;
    	
    }
}
     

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
 


}
