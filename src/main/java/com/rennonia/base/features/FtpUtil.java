/*
 * Wraps an Apache Commons Net FTPClient to connect, upload, download, list and delete files.
 * connectFtp returns a logged-in client set to passive mode and binary transfers, or null; callers
 * pass that client to the other helpers and finish with logout. Uploads list the current working
 * directory and look for a remote file with the same name to resume from. They send that file's
 * size as the restart offset, seek the local file to the same point, stream through
 * storeFileStream, then call completePendingCommand to read the server's final reply. The helpers
 * catch IOExceptions and turn them into printed traces, null names or false instead of throwing
 * them.
 */
package com.rennonia.base.features;

import android.os.Handler;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/** 
 * @ClassName: FtpUtil 
 * @Description: FTP 连接、上传、下载工具类
 */
public class FtpUtil {
    
	/**
	 * Returns null when login fails or an IOException occurs. A port of 0 calls connect(server),
	 * which uses the library's default port.
	 */
	public static FTPClient connectFtp(String server,int port,String user,String pwd)
	{
		FTPClient ftpClient = null;
		FTPClient ftp = new FTPClient();
		try
		{
			FTPClientConfig config;
			// Set before connect so that commands and file names on the control channel use GBK
			// from the start.
			ftp.setControlEncoding("GBK");
			if (port==0)
			{
				ftp.connect(server);
			}
			else
			{
				ftp.connect(server, port);
			}
			// 尝试登陆ftp
			if (ftp.login(user, pwd))
			{
				// The system type is the first word of the SYST reply (see parseSystemType) and
				// picks the listing parser. The reply code checked below is the one from that SYST
				// command.
				config = new FTPClientConfig(parseSystemType(ftp.getSystemName()));
				config.setServerLanguageCode("zh");
				ftp.configure(config);
				 
			    int reply = ftp.getReplyCode();
			    if (!FTPReply.isPositiveCompletion(reply)) 
			    {// 连接超时或失败
			    	ftp.disconnect();// 断开连接
			    	ftp.logout();// 登出ftp服务器
			    	ftpClient = ftp;
			    }
			    else 
			    { 
			    	// 进入被动模式
			    	ftp.enterLocalPassiveMode();
			    	// 设置传输的模式为2进制
			    	ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
			    	ftpClient = ftp;
			    }
			}
			else
			{
				ftp.disconnect();
			}
		}
		catch (IOException e)
		{
			// Disconnects only if a socket was opened; the method then returns null.
			if (ftp.isConnected())
			{
				try
				{
					ftp.disconnect();
				}
				catch (IOException ignored)
				{}
			}
		}
		return ftpClient;
	}   

	
	/**
	 * Convenience overload; the remote name returned by the File overload is dropped.
	 */
	public static void uploadFile(FTPClient ftpClient,String remoteDir,String localPath,Handler handler,String remark) {
		
		File srcFile = new File(localPath);
		uploadFile(ftpClient, remoteDir, srcFile,handler, remark);
	}
    
	/**   
	* 上传文件，以当前时间重命名   
	* @param ftpClient FtpClient对象   
	* @param remoteDir 目的文件路径 
	* @param localFile 源文件   
	* @return 上传后的文件名称，失败返回null   
	*/    
	public static  String uploadFile(FTPClient ftpClient, String remoteDir, File localFile ,Handler handler,String remark) {    
        // Returns the generated remote name on success. It returns null when localFile is not a
        // regular file, the store stream cannot be opened, the final reply is negative, or an
        // IOException occurs.
        RandomAccessFile in = null;    
        String fileName = "";
        OutputStream outStream = null;
			
        try {    
           ftpClient.initiateListParsing();
           // Lists the current working directory. It is used below to look for a partial copy by
           // the remote file name.
           FTPFile[] files = ftpClient.listFiles();		
           if (localFile.isFile()) {
        	   String fName=localFile.getName();
        	   //获取文件后缀名。例如：test.doc,后缀名为doc;
        	   String suffix=fName.substring(fName.lastIndexOf(".")+1, fName.length()).toLowerCase();	    	   
        	   // The remote name is MyTools.GetNowTime2() plus that extension, so the local file's
        	   // own name is not kept.
        	   fileName=MyTools.GetNowTime2()+"."+suffix;
        	   // An empty listing triggers makeDirectory, and an existing empty directory also
        	   // lists empty. The result of makeDirectory is not checked.
        	   if (ftpClient.listFiles(remoteDir) == null
 	  					|| ftpClient.listFiles(remoteDir).length == 0) {
        		   ftpClient.makeDirectory(remoteDir);
        	   }
        	   // The offset is looked up under the new remote name in the current-directory
        	   // listing. It is the remote size only when the local file is at least that long,
        	   // otherwise 0.
        	   ftpClient.setRestartOffset(restartOffset(files, fileName, localFile));
        	   // remoteDir is joined to the name with no separator, so it needs a trailing slash:
        	   // "up/" plus "x.jpg" gives "up/x.jpg".
        	   outStream = ftpClient.storeFileStream(remoteDir + fileName);    
        	   if (outStream != null){    
        		   in = new RandomAccessFile(localFile, "rw");   
        		   // Uses the same lookup and length test as restartOffset, so the local seek
        		   // matches the offset sent to the server.
        		   FTPFile serverFtpFile = findFtpFileByName(files, new File(fileName));     

        		   // 看看能否找到在ftp上已经有上传进度的文件    
        		   if (serverFtpFile != null && in.length() >= serverFtpFile.getSize()) {    
        			   in.seek(serverFtpFile.getSize());	
        		   }  

        		   // Copies in 1 KB blocks and flushes after each one.
        		   byte[] dataBuffer = new byte[1024];    
        		   long total=0;
        		   int len = 0;    
        		   while((len = in.read(dataBuffer)) != -1) {
        			   // 写入文件     
        			   outStream.write(dataBuffer, 0 , len);    
        			   outStream.flush(); 
        			   total += len;
        		   }    
        		   in.close();    
        		   outStream.close();    
        		   // The streams are closed first; completePendingCommand then reads the
        		   // transfer's final reply, and a negative reply makes the result null.
        		   if (ftpClient.completePendingCommand()) {    
        			   System.out.println("done!");  
        		   } else {    
        			   System.out.println("can't put file:" + fileName);    
        			   fileName = null;    
        		   }    
        	   } else {    
        		   System.out.println("can't put file:" + fileName);    
        		   fileName = null;    
        	   }    
           } else {
        	   fileName = null;    
           }
        } catch(IOException e) {    
        	// Closes whatever was opened before the failure; the method then returns null.
        	closeQuietly(in);
        	closeQuietly(outStream);
        	fileName = null;    
        }    
        return fileName;    
	} 
	/**   
	* 上传目录下的所有文件到ftp   
	* @param ftpClient FtpClient对象   
	* @param remoteDir 目的文件路径   
	* @param srcFolder 源文件夹   
	*/    
	public static void uploadFiles(FTPClient ftpClient,String remoteDir, File srcFolder) {    
	    // Uploads each regular file directly inside srcFolder under its own name. Subdirectories
	    // are skipped, and each file's outcome is only printed.
	    RandomAccessFile in = null;    
	    OutputStream outStream = null;
	    
	    try{
	    	ftpClient.initiateListParsing();
	    	FTPFile[] files = ftpClient.listFiles();
				      
	    	for (File f : srcFolder.listFiles()) 
	    	{
	    		if (f.isFile()) {        	   
	    			String fileName=f.getName();
			   
	    			if (ftpClient.listFiles(remoteDir) == null || ftpClient.listFiles(remoteDir).length == 0) {
	    				ftpClient.makeDirectory(remoteDir);
	    			}
	    			// Here the restart offset and the seek both use the local file's own name,
	    			// matched against the listing taken once before the loop.
	    			ftpClient.setRestartOffset(restartOffset(files, fileName, f));
	    			// As in uploadFile, remoteDir needs a trailing slash because no separator is
	    			// added.
	    			outStream = ftpClient.storeFileStream(remoteDir+fileName);    
		    
	    			if (outStream != null){    
	    				in = new RandomAccessFile(f, "rw");           
	    				FTPFile serverFtpFile = findFtpFileByName(files, f);     

	    				// 看看能否找到在ftp上已经有上传进度的文件    
	    				if (serverFtpFile != null && in.length() >= serverFtpFile.getSize()) {    
	    					in.seek(serverFtpFile.getSize());	
	    				}  

	    				// Copies in 10 KB blocks and flushes after each one.
	    				byte[] dataBuffer = new byte[1024*10];    
		   
	    				int len = 0;    
	    				while ((len = in.read(dataBuffer)) != -1) {    
	    					//写入文件     
	    					outStream.write(dataBuffer, 0 , len);    
	    					outStream.flush();    
	    				}    
	    				in.close();    
	    				outStream.close();    
	    				if (ftpClient.completePendingCommand()) {    
	    					System.out.println("done!");    
	    				} else {    
	    					System.out.println("can't put file:" +fileName);          
	    				}    
	    			} else {    
	    				System.out.println("can't put file:" + fileName);   
	    			} 
	    		}
	    	}
	    } catch (IOException e) {    
	    	// An IOException ends the whole loop, so files after the failing one are not sent.
	    	closeQuietly(in);
	    	closeQuietly(outStream);
	    	e.printStackTrace();    
	    }    
	}  
    
	/**   
	* 从ftp上下载文件   
	* @param remoteFile 源文件   
	* @param localFile 目的文件   
	* @param remark 非空时打印下载进度的前缀   
	*/    
	public static void downloadFile(FTPClient ftpClient, String remoteFile, File localFile ,Handler handler,String remark) {    
        RandomAccessFile out = null;
        InputStream in = null;
        try {      
       	    // Both branches end with a newly created empty file, so any earlier local copy is
       	    // discarded.
       	    File f = localFile;      
       	    if (!f.exists()) {              
       	    	f.createNewFile();      
       	    } else{
       	    	f.delete();
       	    	f.createNewFile();
       	    }
       	
       	    // The file was just recreated, so position is 0 and the restart offset sent is 0; each
       	    // call downloads the whole file.
       	    long position = f.length();      
       	    out = new RandomAccessFile(f, "rw");      
       	    out.seek(position);      
       	    ftpClient.setRestartOffset(position);
       	    in = ftpClient.retrieveFileStream(remoteFile);      
       	    if(in!=null){      
       	        byte[] bytes = new byte[1024];      
       	        int c;      
       	        long count = 0;
       	        while ((c = in.read(bytes)) != -1) {      
       	        	out.write(bytes, 0, c);      
       	        	count += c;
       	        	// Prints the running total in whole kilobytes: after 3000 bytes it prints
       	        	// remark followed by "2kb", since 3000/1024 is 2.
       	        	if(remark!=null)
       	        	{
       	        		System.out.println(remark+count/1024+"kb");
       	        	} 
       	        }      
       	        // The input stream is closed before completePendingCommand so the server's final
       	        // reply can be read.
       	        in.close();      
       	        if (ftpClient.completePendingCommand()) {  
       	        	System.out.println("done!");      
       	        } else {      
       	        	System.out.println("can't get file:");      
       	        }      
       	    }else{      
       	    	System.out.println("no such file:");      
       	    }      
       	    // Reached whether or not the remote stream opened, so the local file is closed in both
       	    // branches.
       	    out.close();   
       	   
        } catch (IOException e) {      
        	closeQuietly(in);
        	closeQuietly(out);
        	e.printStackTrace();      
        }      
	}  
	
	/**判断文件是否存在
	 * @param ftpClient   
     */    
	public static boolean checkFileExist(FTPClient ftpClient,String remoteDir,String fileName) {
		// Matches names exactly, including case, within the listing of remoteDir. A failed or
		// empty listing gives false.
		boolean existed=false;
		FTPFile[] fils =null;
		try {
			fils = ftpClient.listFiles(remoteDir);
		} catch (IOException e) {		
			e.printStackTrace();
		}	
		
		if (fils!=null&&fils.length>0) {
			for (FTPFile f : fils) {
				if (fileName.equals(f.getName())) {
					existed=true;
					break;
				}
			}
		}
		return existed;
	}
	
	/**查找目录下以指定后缀结尾的文件名，按名称倒序
	 * @param ftpClient   
     */    
	public static String[] findSDCardFile(FTPClient ftpClient,String remoteDir,String suffix) {
		// Returns bare names, not paths, that end with suffix, sorted in descending String order:
		// "a.log", "c.log", "b.log" come back as c, b, a. A failed listing gives an empty array.
		FTPFile[] fils =null;
		try {
			fils = ftpClient.listFiles(remoteDir);
		} catch (IOException e) {		
			e.printStackTrace();
		}	
		List fileNamesList = new ArrayList();;
		if (fils!=null&&fils.length>0) {
			for (FTPFile f : fils) {
				String fileName=f.getName();
				if (fileName.endsWith(suffix)) {
					fileNamesList.add(fileName);
				}
			}
		}
		Collections.sort(fileNamesList, 
                new Comparator()    //倒序
                    { 
                    public int compare(final Object o1, final Object o2) 
                    { 
                     return reverseCompare((String)o1, (String)o2); 
                    } 
                    public int reverseCompare(final String os1, final String os2) 
                    { 
                     return os2.compareTo(os1); 
                    } 
                    } 
                
                ); 
		return (String[]) fileNamesList.toArray(new String[fileNamesList.size()]);
	}
	
	/**目录不存在时创建目录
	 * @param ftpClient   
     */    
	public static boolean createDir(FTPClient ftpClient,String remoteDir) {
		// Returns true whenever no IOException was thrown; the boolean from makeDirectory is
		// ignored, so true does not confirm that a directory was created.
		FTPFile[] fils =null;
		try {
			fils = ftpClient.listFiles(remoteDir);
			if (fils==null||fils.length==0)			
			ftpClient.makeDirectory(remoteDir);			
			
		} catch (IOException e) 
		{		
			e.printStackTrace();
			return false;
		}		
		return true;
	}
	
	/**   
	* 删除ftp上的文件   
	*/    
	public static void deleteFile4FTP(FTPClient ftpClient,String remoteDir, String sufixName) {    
		try {    
		   // Joins remoteDir and the name with "/", unlike the upload helpers. The boolean result
		   // of deleteFile is dropped.
		   ftpClient.deleteFile(remoteDir + "/" + sufixName);    
		} catch (IOException e) {    
		e.printStackTrace();    
		}    
	}    
    
    /**   
     * 匹配ftp上同名文件，若有则返回该文件，否则返回null   
     * @param ftpFiles ftp文件列表   
     * @param file   
     * @return   
     */    
    private static FTPFile findFtpFileByName(FTPFile[] ftpFiles, File file) {    
        // Compares names only and returns the first match; the File argument serves only to carry
        // the name.
        for (FTPFile ftpFile : ftpFiles) {    
            if (file.getName().equals(ftpFile.getName())) {    
                return ftpFile;    
            }    
        }    
        return null;    
    }    
    
    /**
     * Returns the size of the same-named remote file when the local file is at least as long,
     * otherwise 0.
     */
    private static long restartOffset(FTPFile[] ftpFiles, String name, File localFile) {
        FTPFile ftpFile = findFtpFileByName(ftpFiles, new File(name));
        return (ftpFile != null && localFile.length() >= ftpFile.getSize()) ? ftpFile.getSize() : 0;
    }

    /**
     * Skips null streams and ignores close failures, so cleanup inside catch blocks never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String parseSystemType(String systemName) {    
        String result = null;    
        // Keeps the first space-separated word: "UNIX Type: L8" gives "UNIX".
        String[] data = systemName.split(" ");    
        if(data!=null&&data.length>0) {    
            result = data[0];    
        }    
        return result;    
    }    
    
    /**   
     * 注销并关闭连接   
     * @param ftpClient   
     */    
    public static void logout(FTPClient ftpClient) {
    // Does nothing for a null or already disconnected client; an IOException from logout or
    // disconnect is only printed.
    try { 
        // Logs out, then closes the socket connection.
        if(ftpClient != null && ftpClient.isConnected()) {
          ftpClient.logout();
          ftpClient.disconnect();
        }
      } catch (IOException e2) {
          e2.printStackTrace();
      }
    }
}
