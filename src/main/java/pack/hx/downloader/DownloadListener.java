/*
 * A TaskListener with empty add, delete and stop hooks. Its type parameters named Integer and
 * DownloadTask are type variables, not the classes of the same names.
 */
package pack.hx.downloader;

import com.github.snowdream.android.util.concurrent.TaskListener;

public class DownloadListener<Integer, DownloadTask> extends TaskListener<Integer, DownloadTask>{

   public void onAdd(DownloadTask task){
       
   }
   
   public void onDelete(DownloadTask task){
       
   }
   
   public void onStop(DownloadTask task){
       
   }

}
