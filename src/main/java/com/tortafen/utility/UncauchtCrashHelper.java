/*
 * Collects crash details as text and stores them: the uncaught exception and its thread formatted
 * as a stack listing, the device log buffer read through logcat, and any string written to a
 * timestamped file.
 */
package com.tortafen.utility;

import com.tortafen.api.utility.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class UncauchtCrashHelper {

    /**
     * Returns null if either argument is null. Only the top throwable's own frames are listed, not
     * its causes, and the text ends with "App crashed!".
     */
    public static String getUncaughtExceptionStack(Thread thread, Throwable ex){
        if(thread==null||ex==null){
            return null;
        }
        StringBuilder sb=new StringBuilder();
        StackTraceElement[] element=ex.getStackTrace();

        sb.append("Process: "+thread.getName()+", PID:"+thread.getId()+"\n");
        sb.append(ex.getMessage() + "\n");

        for(StackTraceElement elem : element){
            String isNative=elem.isNativeMethod()?"Native Method":"";
            sb.append("  at "+elem.getClassName()+"."+elem.getMethodName());
            sb.append(",("+elem.getFileName()+":"+elem.getLineNumber()+")"+isNative+"\n");
        }
        sb.append("App crashed!");

        return sb.toString();
    }

    public static String getLogcatMessage(){
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            // The -d flag makes logcat dump and exit, so the read loop reaches end of stream. On
            // IOException, the lines read so far are returned.
            process = Runtime.getRuntime().exec("logcat -d");

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line+"\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void saveLog(String folder, String log){
        // The millisecond suffix gives each call its own file name unless two calls share a
        // millisecond.
        String fileName="CrashLog_"+System.currentTimeMillis();
        FileUtility.writeFile((new File(folder, fileName)).getAbsolutePath(),log);
    }

}
