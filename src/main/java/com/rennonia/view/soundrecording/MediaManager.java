package com.rennonia.view.soundrecording;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

//用来播放和终止暂停播放录音
public class MediaManager
{
	//播放器
    private static MediaPlayer player;

    /**
     * All state is static: one player for the whole process, and each playSound call replaces the
     * view and callback used by pause.
     */
    private static boolean paused;
    private static View view;//当前控件
    private static OnSoundCallBack callBack;//回调实例
    

    //播放录音的主要实现方法
    //path 需要播放的录音地址
    //compretionlisten 播放完成后的监听
    //callBack 回调实例
    //view 当前控件
    public static void playSound(String path,MediaPlayer.OnCompletionListener compretionlisten,OnSoundCallBack callBack,View view)
    {
    	MediaManager.view = view;
        MediaManager.callBack = callBack;
        paused = false;
        //如果没有播放实例 先初始化一个
        if (player == null)
        {
            player = new MediaPlayer();
            //当播放过程中出现错误时触发
            player.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {

                @Override
				//出现错误后将播放状态恢复到初始的状态
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                	// reset returns the player to idle. Returning true marks the error as handled,
                	// so MediaPlayer does not go on to call the completion listener.
                	player.reset();
                	
                	return true;
                }

            });
            
            
        } else
        {
            //将播放状态恢复为idle
        	player.reset();
        	
        }
        
        // setDataSource is only accepted in the idle state, hence the reset above. prepare is
        // synchronous and blocks the calling thread until the source is loaded. Any failure is
        // only printed, and no callback is made.
        try
        {
        	//设置声音流的类型 -- 音乐类型
        	player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	//设置播放完成后的接口监听
        	player.setOnCompletionListener(compretionlisten);
            player.setDataSource(path);
            //装载流媒体
            player.prepare();
            //开始播放
            player.start();
            
            
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        
        
        
    }
    //读取录音文件时要弄一个方法获取到时间
    public static String gettime(String path)
    {
    	String time=null;
    	// A player of its own, released below, so a recording that playSound is playing goes on.
    	MediaPlayer player = new MediaPlayer();
    	
    	 // Any failure returns null.
    	 try {
 			player.setDataSource(path);
			player.prepare();
			// getDuration is in milliseconds and is rounded to whole seconds,
			// e.g. 4900 ms gives 5.
			time = String.valueOf(Math.round(player.getDuration()/1000f));
			
 		} catch (Exception e) {
        }
    	player.release();
    	 
		return time;
    }
    

    public static void pause()
    {
        // Only a player that is actually playing is paused. The flag lets resume restart only what
        // pause stopped.
        if (player != null && player.isPlaying())
        {
            player.pause();
            paused = true;
            if (callBack != null)
            {
            	//暂停播放调用 通过控件复原图片
                callBack.onfild(view);
            }
        }
    }

    public static void resume()
    {
        if (player != null && paused)
        {
            player.start();
            paused = false;
        }
    }

    public static void release()
    {
        if (player != null)
        {
            player.release();
            // Cleared so that the next playSound call creates a fresh player.
            player = null;
        }
    }
    
   
    public interface OnSoundCallBack
    {
         //暂停播放调用 通过控件复原图片
    	void onfild(View v);
    }
   
    


}
