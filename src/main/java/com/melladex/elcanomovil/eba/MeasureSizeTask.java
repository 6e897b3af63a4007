/*
 * Before a download, finds a file's size and name on a background thread, then asks the user or
 * passes the file straight to a listener. onPreExecute shows a spinner the user cannot dismiss.
 * doInBackground opens a connection and reads the size and name from the Content-disposition
 * header. onPostExecute closes the spinner: for a positive size it either shows a YesNoDialog with
 * the size in megabytes or calls the listener directly, and otherwise it shows an error dialog.
 * The url and filename fields are set on the background thread and read in onPostExecute.
 */
package com.melladex.elcanomovil.eba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.utils.Debugger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the URL as its parameter and returns the byte count; 0 or -1 means the size could not be
 * found.
 */
public class MeasureSizeTask extends AsyncTask<String, Integer, Integer>
{
    private static final String TAG = "MeasureSizeTask";

    private Activity mContext;
    private ProgressDialog pDialog;
    /**
     * Set only when the header carries a filename attribute, and otherwise stays null.
     */
    private String filename;
    /**
     * Set in doInBackground from the first argument and handed to the listener unchanged.
     */
    private String url;
    private OnAcceptClicked mListener;
    /**
     * Only the three-argument constructor changes this default.
     */
    private Boolean shouldAskForConfirmation = true;
    /**
     * When true, calcSize reads the Content-disposition header; when false, it reads the content
     * length.
     */
    private Boolean shouldScrapeFilename = true;

    /**
     * Receives the URL and the server-given file name once the download may go ahead.
     */
    public interface OnAcceptClicked {
        public abstract void onAcceptClicked(String url, String filename);
    }

    public MeasureSizeTask(Activity context, OnAcceptClicked mListener)
    {
        this.mContext = context;
        this.mListener = mListener;
        // The dialog is built on the caller's thread because onPreExecute shows it on the UI
        // thread before the background work starts.
        pDialog = new ProgressDialog(mContext);
        pDialog.setTitle(mContext.getResources().getString(R.string.pleasewait));
        pDialog.setMessage(mContext.getResources().getString(R.string.calcSize));
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public MeasureSizeTask(Activity context, OnAcceptClicked mListener, Boolean shouldAskForConfirmation)
    {
        this.mContext = context;
        this.mListener = mListener;
        this.shouldAskForConfirmation = shouldAskForConfirmation;
        pDialog = new ProgressDialog(mContext);
        pDialog.setTitle(mContext.getResources().getString(R.string.pleasewait));
        pDialog.setMessage(mContext.getResources().getString(R.string.calcSize));
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected Integer doInBackground(String... args)
    {
        // Only the first URL passed to execute is used.
        url = args[0];

        // A malformed URL or an I/O error leaves the result at 0, which onPostExecute treats as a
        // failure.
        Integer resultado = 0;
        Debugger.logDebug( "Calculating total download size...");

        try
        {
            // calcSize's -1 passes through unchanged, since 0 + -1 = -1.
            resultado += this.calcSize(url);
        }
        catch (MalformedURLException e)
        {
            Debugger.logError("Error: malformed url: " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Debugger.logError("Error: IOExcepton: " + e.getMessage());
            e.printStackTrace();
        }

        Debugger.logDebug("Total size was " + resultado + " bytes.");
        return resultado;
    }

    private Integer calcSize(String file_url) throws MalformedURLException, IOException {

        Integer resultado = 0;

        URL url = new URL(file_url);
        URLConnection conexion = url.openConnection();

        String credentials = "USERNAME:PASSWORD";
        // NO_WRAP keeps Base64 from adding a line break, which would corrupt the header value. The
        // header is sent only to the eba host.
        String basicAuth = "Basic " + new String(Base64.encode(credentials.getBytes(), Base64.NO_WRAP));
        if (AdifWebViewClient.isEbaHost(url.getHost())) {
            conexion.setRequestProperty("Authorization", basicAuth);
        }

        conexion.connect();

        if(shouldScrapeFilename) {
            // Get both size and filename from the server's Content-disposition header.
            String disposition = conexion.getHeaderField("Content-disposition");

            if (disposition != null) {

                // Extract filename and bytesize.
                Pattern patternName = Pattern.compile("(?<=filename=\").*?(?=\")");
                // Each pattern takes the text between the quotes after its key. For example,
                // `attachment; filename="dir/a.zip"; size="2097152"` gives the name "a.zip" and
                // the size 2097152.
                Pattern patternSize = Pattern.compile("(?<=size=\").*?(?=\")");
                Matcher m = patternName.matcher(disposition);
                if (m.find()) {
                    filename = baseName(m.group());
                    // A name that reduces to empty, "." or ".." rejects the download.
                    if (filename == null) {
                        return -1;
                    }
                }
                m = patternSize.matcher(disposition);
                // Without a size attribute the result stays 0, and the download is refused even
                // when a filename was found.
                if (m.find()) {
                    resultado = Integer.parseInt(m.group());
                }

            } else {
                // A response with no Content-disposition header returns -1.
                return -1;
            }
        }
        else {
            // Otherwise just get the content length.
            conexion.connect();
            // getContentLength returns -1 when the server sends no length, and that value carries
            // into the result.
            int tamano = conexion.getContentLength();
            resultado += tamano;
        }

        Debugger.logInfo("Resource " + file_url + " is " + resultado + " bytes size.");
        return resultado;
    }

    /**
     * Keeps only the text after the last '/', so "../x/report.txt" becomes "report.txt" and "dir/"
     * becomes null.
     */
    private static String baseName(String name) {
        String base = name.substring(name.lastIndexOf('/') + 1);
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        pDialog.dismiss();

        // Only a positive size moves on; 0 and -1 show the error dialog.
        if(result > 0) {
            if (shouldAskForConfirmation) {
                String dialogMsg = mContext.getResources().getString(R.string.downloadSize);
                // For example, 2097152 bytes gives 2097152 / 1024 / 1024 = 2.0, formatted as
                // "2.00" in place of ":numBytes".
                Double megabytes = ((result / 1024.0) / 1024.0);
                dialogMsg = dialogMsg.replace(":numBytes", new DecimalFormat("0.00").format(megabytes));
                YesNoDialog builder = new YesNoDialog(mContext, dialogMsg);
                builder.setPositiveAction(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onAcceptClicked(url, filename);
                        }
                    }
                });
                builder.showDialog();
            } else {
                // This path calls the listener without the null check used in the confirmation
                // branch.
                mListener.onAcceptClicked(url, filename);
            }
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.errorDownloading)
                    .setTitle(R.string.error)
                    .setCancelable(true)
                    .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog.show();
        // While the size is being measured, the back button cannot close the spinner.
        pDialog.setCancelable(false);
    }
}
