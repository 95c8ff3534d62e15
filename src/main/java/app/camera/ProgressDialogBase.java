package app.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

/**
 * Setters work before onCreate: while the views don't exist, values are kept in fields and
 * onCreate applies them.
 */
public abstract class ProgressDialogBase extends Dialog
{

  public ProgressBar progressBar;
  public ProgressBar secondaryProgressBar;

  public int progress;
  public int secondaryProgress;
  public int secondaryMax;
  public int initialMax;

  public Drawable progressDrawable;
  public Drawable indeterminateDrawable;
  public CharSequence message;
  public TextView messageView;
  public boolean indeterminate;

  public TextView timeView;

  public TextView percentView;
  public NumberFormat percentFormat;

  public TextView progressNumberView;

  public boolean showing;

  public long startTime;

  public long totalSize;

  /**
   * Bytes counted since the time estimate was last restarted.
   */
  public long bytesAdded = 0;

  /**
   * Increments received before the views exist. onCreate adds them to the bar.
   */
  public long pendingIncrementSize;

  public int pendingIncrement;

  public int pendingSecondaryIncrement;

  public Handler progressHandler;

  public Handler timeHandler;
  
  /**
   * Creates a dialog that supports displaying the progress of background processes.
   * Does not actually create any views.
   * 
   * @see ProgressDialogBase#onCreate(Bundle) 
   * @param context the context used to inflate the layout
   */
  public ProgressDialogBase(final Context context)
  {
    super(context);
    this.context = context;
    
  }

  /**
   * The implementing class should return the desired resource layout id.
   * @return the resource id of the desired layout.
   */
  public abstract int getLayoutId();
  
  /** 
   * Identifies the view or widget that will display the progress bar. 
   * @return the id of the desired widget in the layout.
   * @see ProgressDialogBase#getLayoutId()
   */
  public abstract int getProgressBarId();
  
  /** 
   * Identifies the view or widget that will display the message text. 
   * @return the id of the desired widget in the layout.
   * @see ProgressDialogBase#getLayoutId()
   */
  public abstract int getMessageViewId();
  
  /** 
   * Identifies the view or widget that will display the secondary progress bar,
   * if available.
   * 
   * The implementing class can always return 'View.NO_ID' if it
   * does not support progress bar with secondary progress. 
   * 
   * @return the id of the desired widget in the layout.
   * @see ProgressDialogBase#getLayoutId()
   */
  public abstract int getSecondaryProgressBarId();
  
  /** 
   * Identifies the view or widget that will display the estimated
   * remaining time for the background task.
   * <p>
   * The implementing class should return 
   * 'View.NO_ID' if it does not support displaying any estimate for remaining time.  
   * 
   * @return the id of the desired widget in the layout.
   * @see ProgressDialogBase#getLayoutId()
   */
  public abstract int getTimeViewId();
  
  /** 
   * Identifies the view or widget that will display the current progress in percent.
   * <p>
   * The implementing class should return 
   * 'View.NO_ID' if it does not support displaying the percentage.  
   * 
   * @return the id of the desired widget in the layout.
   * @see ProgressDialogBase#getLayoutId()
   */
  public abstract int getPercentViewId();
  
  /**
   * Identifies the view or widget that will display the current progress as 'x/y'.
   * <p>
   * The implementing class should return
   * 'View.NO_ID' if it does not support displaying a number.
   *
   * @return the id of the desired widget in the layout.
   * @see ProgressDialogBase#getLayoutId()
   */
  public abstract int getProgressNumberViewId();
  
  /** 
   * Hook for subclasses; does nothing by default.
   */
  public void onReset()
  {
    
  }

  /**
   * Before onCreate the value is only stored. After it, the bar is changed and the field is not.
   */
  public void setIndeterminate(boolean indeterminate)
  {
    if (progressBar != null)
    {
      progressBar.setIndeterminate(indeterminate);
    }
    else
    {
      this.indeterminate = indeterminate;
    }
  }
  
  /**
   * Change the indeterminate drawable for a progress bar. 
   * 
   * @see #setIndeterminate(boolean)
   * 
   * @param d the new drawable.
   */
  
  public void setIndeterminateDrawable(Drawable d)
  {
    if (progressBar != null)
    {
      progressBar.setIndeterminateDrawable(d);
    }
    else
    {
      this.indeterminateDrawable = d;
    }
  }
  
  /** 
   * Set the maximum of the main progress bar to the number of progress units
   * plus the total byte count and restart the time estimate.
   * 
   * @param max maximum number of progress units.
   * @param totalSize total number of bytes.
   * @see #incrementProgress(int, long)
   */
  public void setMaxProgress(final int max, final long totalSize)
  {
    if (progressBar != null)
    {
      // Units and bytes share one scale: max 10 and totalSize 5000 give a bar maximum of 5010.
      progressBar.setMax((int) (max + totalSize));
      startTime = System.currentTimeMillis();
      this.totalSize = totalSize;
      // timeHandler is created in onCreate before progressBar is set, so it exists whenever this
      // branch runs.
      updateTimeEstimate();
    }
    else
    {
      // onCreate applies this only when it is greater than 0.
      initialMax = max;
      this.totalSize = totalSize;
    }
  }
  
  /**
   * Set the message to be displayed in the message view.
   * 
   * @param message the message
   */
  public void setMessage(CharSequence message)
  {
    if (messageView != null)
    {
      messageView.setText(message);
    }
    else
    {
      this.message = message;
    }
  }

  
  /**
   * @return <code>false</code> by default.
   */
  public boolean hasSecondaryBar()
  {
    return false;
  }

  /**
   * @return <code>false</code> by default.
   */
  public boolean hasTimeView()
  {
    return false;
  }

  /**
   * @return <code>false</code> by default.
   */
  public boolean hasPercentView()
  {
    return false;
  }
  
  /**
   * @return <code>false</code> by default.
   */
  public boolean hasNumberView()
    {
          return false;
    }
  
  /**
   * Set the current progress of the main progress bar. The default is 0.
   * 
   * @param value progress to set in the progress bar.
   * @see #setMaxProgress(int, long)
   */
  public void setProgress(final int value)
  {
    if (progressBar != null)
    {
      progressBar.setProgress(value);
      updateTimeEstimate();
    }
    else
    {
      progress = value;
    }
  }
  
  /**
   * Set the drawable used for the progress bar.
   * 
   * @param d the drawable to be used for the progress bar
   */
  public void setProgressDrawable(Drawable d)
  {
    if (progressBar != null)
    {
      progressBar.setProgressDrawable(d);
    }
    else
    {
      progressDrawable = d;
    }
  }
  
  /**
   * Set the maximum number of progress for the secondary progress bar.
   * 
   * @see #setSecondaryProgress(int)
   * 
   * @param max maximum number of secondary progress units
   */
  public void setSecondaryMax(int max)
  {
    if (secondaryProgressBar != null)
    {
      secondaryProgressBar.setMax(max);
      updateSecondary();
    }
    else
    {
      this.secondaryMax = max;
    }
  }
  
  /**
   * Get the maximum number of the secondary progress.
   * 
   * @return maximum number of secondary progress
   */
  public int getMaxProgress()
  {
    // Returns the secondary bar's maximum, not the main one.
    if (secondaryProgressBar != null)
    {
      return secondaryProgressBar.getMax();
    }
    else
    {
      return this.secondaryMax;
    }
  }
  
  /**
   * Set the current progress of the secondary progress bar.
   * 
   * @param secondaryProgress the secondary 'background' progress
   */
  public void setSecondaryProgress(int secondaryProgress)
  {
    if (secondaryProgressBar != null)
    {
      secondaryProgressBar.setProgress(secondaryProgress);
      updateSecondary();
    }
    else
    {
      this.secondaryProgress = secondaryProgress;
    }
  }
  
  /**
   * Increment the current progress by the given amount.
   * The caller may notify the completed amount of bytes downloaded;
   * a negative byte count restarts the time estimate.
   * 
   * @param diff progress units to add
   * @param bytesAdded bytes to add
   * @see #setMaxProgress(int, long)
   */
  public void incrementProgress(int diff, long bytesAdded)
  {
    if (progressBar != null)
    {
      // A negative byte count restarts the timing and zeroes the byte counter. Only diff is added
      // to the bar.
      if(bytesAdded < 0)
      {
        startTime = System.currentTimeMillis();
        this.bytesAdded = 0;
        progressBar.incrementProgressBy(diff);
      }
      else
      {
        this.bytesAdded += bytesAdded;
        // Both are added because the bar maximum counts units plus bytes.
        progressBar.incrementProgressBy((int) (diff + bytesAdded));
      }
      updateTimeEstimate();
    }
    else
    {
      // Negative byte counts are summed here as well, with no restart.
      pendingIncrement += diff;
      pendingIncrementSize += bytesAdded;
    }
  }

  
  /**
   * Increment the current progress of the secondary progress
   * 
   * Use only in combination with {@link #setSecondaryMax(int)}.
   * 
   * @param diff the secondary 'background' progress
   */
  public void incrementSecondaryProgress(int diff)
  {
    if (secondaryProgressBar != null)
    {
      secondaryProgressBar.incrementProgressBy(diff);
      updateSecondary();
    }
    else
    {
      pendingSecondaryIncrement += diff;
    }
  }

  /**
   * The context used to inflate the layout.
   */
  public Context context;

  /**
   * Updates the progress number view, if there is one.
   */
  public final void updateSecondary()
  {
    // progressHandler exists only when the layout has a number view.
    if (progressHandler != null)
    {
      progressHandler.sendEmptyMessage(0);
    }
  }
  
  /**
   * Signals the {@link #timeHandler} to update the time estimate and percentage.
   */
  public final void updateTimeEstimate()
  {
    // Valid only after onCreate has created timeHandler.
    timeHandler.sendEmptyMessage(0);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    LayoutInflater inflater = LayoutInflater.from(context);
    timeHandler = new TimeEstimateHandler(this);
    
    // findViewById returns null for View.NO_ID, so unsupported views stay null.
    View view = inflater.inflate(this.getLayoutId(), null);
    
    messageView = (TextView) view.findViewById(this.getMessageViewId());
    progressBar = (ProgressBar) view.findViewById(this.getProgressBarId());
    secondaryProgressBar = (ProgressBar) view.findViewById(this.getSecondaryProgressBarId());
    timeView = (TextView) view.findViewById(this.getTimeViewId());
    // Each number is right-aligned in 12 characters.
    progressFormat = "%12d/%12d";
    percentView = (TextView) view.findViewById(this.getPercentViewId());
    percentFormat = NumberFormat.getPercentInstance();
    // Whole percent only, e.g. 0.456 shows as 46%.
    percentFormat.setMaximumFractionDigits(0);
    progressNumberView = (TextView) view.findViewById(this.getProgressNumberViewId());

    if(progressNumberView != null) {
      progressHandler = new ProgressHandler(this);
    }

    /* 
     * Set the dialog view without title and without dimming the background.
     */
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    this.setContentView(view);
    
    // The maximum is replayed before the progress. Otherwise ProgressBar would clamp the progress
    // to its default maximum of 100. Only values above 0 are replayed.
    if (this.initialMax > 0)
    {
      this.setMaxProgress(this.initialMax, this.totalSize);
    }

    if (this.secondaryMax > 0)
    {
      this.setSecondaryMax(this.secondaryMax);
    }

    if (this.progress > 0)
    {
      this.setProgress(this.progress);
    }

    if (this.secondaryProgress > 0)
    {
      this.setSecondaryProgress(this.secondaryProgress);
    }

    if (this.pendingIncrement > 0)
    {
      // Pending bytes are replayed only together with a positive unit count.
      this.incrementProgress(this.pendingIncrement, this.pendingIncrementSize);
    }

    if (this.pendingSecondaryIncrement > 0)
    {
      this.incrementSecondaryProgress(this.pendingSecondaryIncrement);
    }

    if (progressDrawable != null)
    {
      this.setProgressDrawable(progressDrawable);
    }

    if (indeterminateDrawable != null)
    {
      this.setIndeterminateDrawable(indeterminateDrawable);
    }

    if (this.message != null)
    {
      this.setMessage(message);
    }

    // Always applied, so the stored flag reaches the bar even when false.
    this.setIndeterminate(indeterminate);
    updateTimeEstimate();
    updateSecondary();
    
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    showing = true;
  }
  
  public void onShow()
  {
    // NOP
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    showing = false;
  }

  public void onHide()
  {
    // NOP
  }
  
  /**
   * Updates the estimate of the remaining time and the percentage shown.
   */
  public static final class TimeEstimateHandler extends Handler
  {
    /**
     * The number of progressing speeds averaged for the time estimation.
     */
    private static final int SAMPLE_SIZE = 5;
    
    /**
     * The last few progressing speeds in bytes per millisecond. 
     */
    public double samples[] = new double[SAMPLE_SIZE];
    
    /**
     * The number of samples added so far.
     */
    public int sampleIndex = 0;

    /**
     * Weak reference to the dialog whose progress is shown.
     */
    public final WeakReference<ProgressDialogBase> dialogRef;

    /**
     * Creates a {@link TimeEstimateHandler}.
     * @param dialog the dialog showing the results.
     */
    public TimeEstimateHandler(ProgressDialogBase dialog)
    {
      super();
      // The handler can outlive the dialog. Messages arriving after the dialog was collected are
      // ignored.
      dialogRef = new WeakReference<ProgressDialogBase>(dialog);
    }

    /**
     * Stores a new sample, overwriting the oldest one.
     * @param newSample the progressing speed to be added.
     * @return the sample itself until {@link #SAMPLE_SIZE} samples were added,
     * afterwards the average of the stored samples.
     */
    public final double addSample(double newSample)
    {
      /* Rotating sample counter. */
      int actualLength = sampleIndex++ % SAMPLE_SIZE;

      /* Adding the new sample. */
      samples[actualLength] = newSample;
      
      if(sampleIndex < SAMPLE_SIZE)
      {
        /* Not enough samples yet, just return the most recent one. */
        return newSample;
      }
      /* 
       * All samples are filled, calculate and return the average.
       */
      else
      {
        double sampleAverage = 0;
        for(int i = 0; i < SAMPLE_SIZE; i++)
        {
          // Each slot is visited once, in rotated order, so the sum is the same.
          sampleAverage += samples[(sampleIndex - 1 + i) % SAMPLE_SIZE];
        }
        sampleAverage /= SAMPLE_SIZE;
        return sampleAverage;
      }
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      ProgressDialogBase dialog = dialogRef.get();
      // check if the dialog has already been GC'ed
      if (dialog != null)
      {
        SpannableString tmp;

        double value;
        // Fraction of the bar maximum, which includes bytes.
        value = (double) getProgressBar(dialog).getProgress() / (double) getProgressBar(dialog).getMax();


        /*
         * Trimming to the 1-99% interval.
         */
        if (value >= 0.99)
          value = 0.99;
        else if (value < 0.01) value = 0.01;


        /*
         * Estimate the speed from the bytes added so far and show the remaining time.
         */
        if (getBytesAdded(dialog) > 0)
        {
          long elapsed = System.currentTimeMillis() - getStartTime(dialog);
          // Bytes per millisecond, averaged over the whole time since startTime.
          double speed = (double) getBytesAdded(dialog) / elapsed;

          speed = addSample(speed);

          // Remaining bytes / speed = milliseconds, e.g. 5000 total, 1000 added in 2000 ms: 0.5
          // bytes/ms, 8000 ms left.
          long time = (long) ((getTotalSize(dialog) - getBytesAdded(dialog)) / speed);

          long seconds = (time / 1000L) % 60;
          long minutes = (time / (1000L * 60)) % 60;
          long hours = time / (1000L * 60 * 60);

          /*
           * Below one minute the seconds are rounded up to tens.
           * Below one hour minutes are rounded up (up to 59) and seconds dropped.
           * From one hour on seconds are dropped.
           */
          if (hours == 0)
          {
            if (minutes <= 0)
            {
              seconds = seconds == 0 ? 1 : seconds;
              // 8 s becomes 10 s and 41 s becomes 50 s. 0 s is first raised to 1, so it shows 10 s
              // and the view is never blank.
              seconds = (long) Math.ceil((double) seconds / 10.0) * 10;
              minutes = 0;
            }
            else if (minutes < 59)
            {
              // e.g. 2 min 30 s shows "3min". 59 minutes are not raised, so "60min" never appears.
              minutes++;
              seconds = 0;
            }
            else
            {
              seconds = 0;
            }
          }
          else
          {
            seconds = 0;
          }

          if (getTimeView(dialog) != null)
          {
            // Zero parts are omitted.
            getTimeView(dialog).setText((hours > 0 ? hours + "h " : "") + (minutes > 0 ? minutes + "min " : "") + (seconds > 0 ? seconds + "s" : ""));
          }
        }
        else
        {
          /*
           * No bytes counted yet: clear the time view.
           */
          if (getTimeView(dialog) != null)
          {
            getTimeView(dialog).setText("");
          }
        }
        
        if (getPercentView(dialog) != null)
        {
          tmp = new SpannableString(getPercentFormat(dialog).format(value));
          tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          getPercentView(dialog).setText(tmp);
        }
      }
    }
  }

  /**
   * Shows the secondary progress as 'x/y' in the progress number view.
   */
  public static final class ProgressHandler extends Handler
  {
    
    /**
     * A {@link WeakReference} to the calling dialog
     * to prevent memory leaks. 
     */
    public final WeakReference<ProgressDialogBase> dialogRef;

    /**
     * Handler created by a {@link ProgressDialogBase}.
     * @param dialog the dialog, held as a {@link WeakReference}.
     */
    public ProgressHandler(ProgressDialogBase dialog)
    {
      super();
      this.dialogRef = new WeakReference<ProgressDialogBase>(dialog);
    }

    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      ProgressDialogBase dialog = dialogRef.get();
      // check if the dialog has already been GC'ed
      if (dialog != null)
        {
            // The number view is non-null here because this handler is only created when it
            // exists.
            if (getSecondaryProgressBar(dialog) != null)
            {
              int progress = getSecondaryProgressBar(dialog).getProgress();
              int max = getSecondaryProgressBar(dialog).getMax();
              getProgressNumberView(dialog).setText(String.format(getProgressFormat(dialog), progress, max));
            }
        }
    }
  }

/**
 * Static accessors used by the handlers.
 */

  public static ProgressBar getProgressBar(final ProgressDialogBase dialogRef) {
    return dialogRef.progressBar;
  }

  public static long getBytesAdded(final ProgressDialogBase dialogRef) {
    return dialogRef.bytesAdded;
  }

  public static long getStartTime(final ProgressDialogBase dialogRef) {
    return dialogRef.startTime;
  }

  public static long getTotalSize(final ProgressDialogBase dialogRef) {
    return dialogRef.totalSize;
  }

  public static TextView getTimeView(final ProgressDialogBase dialogRef) {
    return dialogRef.timeView;
  }

  public static NumberFormat getPercentFormat(final ProgressDialogBase dialogRef) {
    return dialogRef.percentFormat;
  }

  public static TextView getPercentView(final ProgressDialogBase dialogRef) {
    return dialogRef.percentView;
  }

  public static ProgressBar getSecondaryProgressBar(final ProgressDialogBase dialogRef) {
    return dialogRef.secondaryProgressBar;
  }

  public String progressFormat;

  public static String getProgressFormat(final ProgressDialogBase dialogRef) {
    return dialogRef.progressFormat;
  }

  public static TextView getProgressNumberView(final ProgressDialogBase dialogRef) {
    return dialogRef.progressNumberView;
  }
  
}
