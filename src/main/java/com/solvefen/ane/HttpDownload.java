/*
 * Downloads a URL into a named file under a folder, reports progress to a handler, and returns 1
 * on success or 0 on a rejected path, an HTTP error or an I/O failure. downLoadFile checks the
 * target with isInsideFolder before opening any connection, then streams the body in 256-byte
 * chunks.
 */
package com.solvefen.ane;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 从服务器下载文件
 */
public class HttpDownload {
	public static int downLoadFile(String httpUrl, String fileName, String path, Handler handler) {
		//1:success  0:error
		
		InputStream is = null;  
        FileOutputStream fos = null;  
        double couns = 0;  
        double count = 0;
        int length;
        HttpURLConnection conn = null;
        // mkdir makes only the last folder level; if the parent is missing, the later file open
        // throws and the method returns 0.
        File tmpFile = new File(path);  
        if (!tmpFile.exists()){  
            tmpFile.mkdir();  
        }  
        final File file = new File(path + "/" + fileName);  
        try {  
            if (!isInsideFolder(path, file)) {
                return 0;
            }
            URL url = new URL(httpUrl);  
            conn = (HttpURLConnection) url.openConnection();  
            is = conn.getInputStream();  
            fos = new FileOutputStream(file);  
            byte[] buf = new byte[256];  
            conn.connect();  
            length = conn.getContentLength();
            Log.e("down", "length" + length + "bytes");
            if (conn.getResponseCode() >= 400) {  
                System.out.println("nono");
                return 0; 
            } else {  
                // Each pass sends a what=11 message whose arg1 is the bytes read so far over the
                // content length times 100, e.g. 512 of 2048 bytes gives 25; the message goes out
                // before the end-of-stream check, so the final read also sends one.
                while (count <= 100 && is != null) {  
                    int numRead = is.read(buf);  
                    couns += numRead;  
                    int progress = (int) (((float) couns / length) * 100);  
                     Message message = new Message();
                     message.what=11;
                     message.arg1=progress;
                     handler.sendMessage(message);
                    if (numRead <= 0) {  
                        break;  
                    } else {  
                        fos.write(buf, 0, numRead);  
                    }  
                }   
            }  
   
            conn.disconnect();  
            fos.close();  
            is.close();                    
          } catch (MalformedURLException e) {  
              e.printStackTrace();  
              return 0;
          } catch (IOException e) {  
              e.printStackTrace();  
              return 0;
           } finally {  
              if (conn != null) {  
                  conn.disconnect();  
              }  
              if (fos != null) {  
                  try {  
                      fos.close();  
                  } catch (IOException e) {  
                      e.printStackTrace();  
                  }  
              }  
              if (is != null) {  
                  try {  
                      is.close();  
                  } catch (IOException e) {  
                      e.printStackTrace();  
                  }  
              }  
          }  
		return 1;
	}

	/**
	 * Compares canonical paths so dot segments and links are resolved first; the trailing
	 * separator keeps a sibling such as /data/dl2 from matching the base /data/dl, and a name like
	 * ../x.apk under /data/dl becomes /data/x.apk and is refused.
	 */
	private static boolean isInsideFolder(String path, File file) throws IOException {
		String basePath = new File(path + "/").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
}
