/*
 * Static file helpers for a chat screen. They build emoticon folder paths under external storage,
 * extract a zip stream into a folder, read a file whole and Base64-encode it, and turn a Base64
 * audio string into a file. Audio flows from saveAudio, which decodes the text and hands the bytes
 * to writeToSdcard. getAudioFile points at the same fixed file, so a new clip overwrites the
 * previous one. No state is shared between calls beyond the constant paths.
 */
package com.rennonia.view.chat;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.pellaDex.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {


    /**
     * 表情包的保存位置
     */
    public static final String DEF_FILEPATH = "/XhsEmoticonsKeyboard/Emoticons/";

    /**
     * 获取Emoticons根目录
     * @param dirName
     * @return
     */
    public static String getFolderPath(String dirName){
        // No separator is added after dirName; for dirName "faces" the result is the external
        // storage root followed by /XhsEmoticonsKeyboard/Emoticons/faces.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + DEF_FILEPATH + dirName;
        return dir;
    }

    //	save audio file
    private static final String appStorageDir = Environment.getExternalStorageDirectory()+"/freelife";

    /**
     * This function will take the InputStream and unzip the contents to a destination folder
     *
     * @param inputStream : provide InputStream here
     * @param destination : target folder to unzip here
     * @throws IOException
     */

    public static void unzip(InputStream inputStream, String destination) throws IOException {

        // If a plain file already sits at the destination, mkdirs fails and the isDirectory check
        // below rejects it with an IOException.
        File target = new File(destination);
        if (!target.exists()) {
            target.mkdirs();
        }
        if (!target.isDirectory()) {
            throw new IOException("Invalid Unzip destination " + target);
        }

        if (inputStream == null) {
            throw new IOException("InputStream is null");
        }
        ZipInputStream zipInputStream = new ZipInputStream(
                inputStream);

        FileOutputStream fileOutputStream = null;

        ZipEntry zipEntry = null;
        String innerFile;
        int size;
        byte[] buffer = new byte[1024];
        // The destination is resolved to canonical form once, so each entry's resolved path can be
        // compared against it after ".." segments are collapsed.
        String targetPath = target.getCanonicalPath();

        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            innerFile = target.getAbsolutePath() + File.separator + zipEntry.getName();
            String innerPath = new File(innerFile).getCanonicalPath();
            // Rejects any entry whose resolved path is neither the destination itself nor beneath
            // it; an entry named ../x.txt resolves to the destination's parent and throws before
            // anything is written. The trailing separator keeps a sibling such as /out2 from
            // passing as a child of /out.
            if (!innerPath.equals(targetPath)
                    && !innerPath.startsWith(targetPath.endsWith(File.separator)
                    ? targetPath : targetPath + File.separator)) {
                throw new IOException("Invalid zip entry " + zipEntry.getName());
            }
            // A name ending in the separator marks a directory entry, which is only created; every
            // other entry is written as a file, replacing any existing one.
            if (zipEntry.getName().charAt(zipEntry.getName().length() - 1) == File.separatorChar) {
                // the entry is a directory
                File innerDir = new File(innerFile);
                if (!innerDir.exists() && !innerDir.mkdirs()) {
                    throw new IOException("Unable to create folder " + innerDir);
                }
            } else {

                fileOutputStream = new FileOutputStream(innerFile);
                try {
                    while ((size = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, size);
                    }

                    // The entry is copied in 1 KB chunks, and the finally block closes the output
                    // file even when the copy throws.
                    zipInputStream.closeEntry();
                } finally {
                    fileOutputStream.close();
                }
            }

        }

    }


    public static File getSaveFile(Context context) {
        // Always the same pic.jpg in the app's internal files directory, so every caller shares
        // and overwrites one file.
        File file = new File(context.getFilesDir(), "pic.jpg");
        return file;
    }



    /**
     * 读取SDCard中的文件
     * @param filePath
     * @return
     */
    public static byte[] readFileFromSdcard(String filePath) {
        FileInputStream in = null;
        byte[] b = null;
        try {
            in = new FileInputStream(filePath);

            // The buffer is sized from available() and filled by one read. Every exception is
            // swallowed, so a path that cannot be opened yields null instead of an exception.
            b = new byte[in.available()]; // 将需要读取的文件内容保存到字节数组中
            in.read(b);

        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return b;
    }

    /**
     * 读取SDCard中的文件并进行base64编码
     * @param filePath
     * @return
     */
    public static String encodeBase64File(String filePath) throws Exception {
        byte[] buffer = readFileFromSdcard(filePath);
        // Base64.DEFAULT wraps long output with line breaks.
        return Base64.encodeToString(buffer,Base64.DEFAULT);//返回Base64编码过的字节数组字符串
    }

    public static String saveAudio(String audio) {

        LogUtils.logE("body",audio);

        byte [] audioByte = Base64.decode(audio,Base64.DEFAULT);
        String fileName = "1.mp3";
        // Every call writes the same 1.mp3. The returned path is built from appStorageDir even
        // when writeToSdcard wrote nothing because storage was not mounted.
        writeToSdcard(appStorageDir, fileName, audioByte);

        return appStorageDir+"/"+fileName;
    }

    public static File getAudioFile(){

        // Same fixed name as saveAudio, so this is the file saveAudio writes; only the directory
        // is created here, not the file.
        String fileNames = "1.mp3";
        File dir = new File(appStorageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileNames);

        return file;
    }

    /**
     * 将数据写入SDcard
     * @param destDir			文件所在目录
     * @param fileName
     * @param data				所要写入的内容
     */

    public static void writeToSdcard(String destDir, String fileName,
                                     byte[] data) {
        FileOutputStream outStream = null;
        try {
            // Writing happens only when external storage is mounted; otherwise the method returns
            // silently, and other failures are printed and swallowed.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                File dir = new File(destDir);// 创建文件夹
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);    // 如果文件已经存在，则先删除
                // The existing file is deleted before the stream opens, so the result holds only
                // the new data.
                if (file.exists()) {
                    file.delete();
                }
                outStream = new FileOutputStream(file);
                outStream.write(data);// 将音频数据保存到本地
                outStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
