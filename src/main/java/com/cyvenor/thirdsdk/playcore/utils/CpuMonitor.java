/*
 * Samples this process's share of total CPU time from /proc and logs it about every 3.4 seconds:
 * each round takes two readings 360 ms apart and then sleeps 3 s. CpuSampler is a Runnable loop
 * driven by shared flags. pause makes it block on its own monitor at the next round, and resume
 * and stop wake it with notifyAll. CpuMonitor forwards pause and resume only while the sampler
 * reports running, and stop discards the sampler.
 */
package com.cyvenor.thirdsdk.playcore.utils;

import com.rallerel.imgo.util2.AppLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuMonitor {

  private CpuSampler sampler;

  public void pause(){
    if(sampler!=null&&sampler.isRunning()) {
      sampler.pause();
    }
  }

  public void resume(){
    if(sampler!=null&&sampler.isRunning()) {
      sampler.resume();
    }
  }

  public void stop(){
    if(sampler!=null) {
      sampler.stop();
      // Dropping the reference makes later pause and resume calls do nothing.
      sampler=null;
    }
  }

  private static class CpuSampler implements Runnable {

    private boolean paused;
    private boolean stopRequested;
    private boolean running;
    private float cpuUsage;

    /**
     * Takes no lock. It takes effect when run next checks the flag at the top of the loop, so a
     * round already in progress finishes first.
     */
    public void pause() {
      paused=true;
    }

    public void resume() {
          
      synchronized (this) {
        try {
          paused=false;
          notifyAll();
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    }

    /**
     * The loop exits at its next check, after the current sample and sleep. notifyAll wakes a
     * paused loop so it can see the flag, though that loop still takes one more sample before it
     * exits.
     */
    public void stop() {
      synchronized (this) {
        stopRequested = true;
        notifyAll();
      }
    }

    public boolean isRunning(){
      return running;
    }

    @Override
    public void run() {
      running=true;
      while (!stopRequested){
          // This waits until resume() or stop() calls notifyAll(). paused is then cleared, which also covers
          // a wake-up that did not come from resume().
          if(paused){
            synchronized (this){
              try {                             
                // Checked again under the lock, so a resume or stop that ran between the outer
                // check and here does not leave the thread waiting.
                if(paused&&!stopRequested) {
                  wait();
                }
              }catch (InterruptedException e){
                e.printStackTrace();
              }catch (Exception e){
                e.printStackTrace();
              }
            }
            paused=false;
          }
          cpuUsage =CpuMonitor.computeCpuUsage();
          AppLogger.debug("cpu","mCpuUsage :"+cpuUsage);
          try {
            Thread.sleep(3000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        running=false;
    }
  }

  /**
   * Rate = 100 × process delta / total delta over 360 ms. For example, if the total counters rise
   * by 40 and the process counters by 4, the rate is 100 × 4 / 40 = 10. Because this is float
   * division, a zero total delta yields NaN or Infinity rather than an exception.
   */
  private static float computeCpuUsage(){
    float totalCpuTime1=readTotalCpuTime();
    float processCpuTime1=readProcessCpuTime();
    try {
      Thread.sleep(360);
    }catch (Exception e){

    }
    float totalCpuTime2=readTotalCpuTime();
    float processCpuTime2=readProcessCpuTime();
    float cpuRate= 100*(processCpuTime2-processCpuTime1)/
        (totalCpuTime2-totalCpuTime1);
    return cpuRate;
  }

  /**
   * The first line of /proc/stat starts "cpu" followed by two spaces, so index 1 is empty and the
   * counters start at index 2. Indexes 2 to 8 are user, nice, system, idle, iowait, irq and
   * softirq. If the read fails, the count is 0.
   */
  private static long readTotalCpuTime() {
    long totalCpuTime=0;
    String[] cpuInfos=null;
    try {
      BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(
          "/proc/stat")),1000);
      String load=reader.readLine();
      reader.close();
      cpuInfos=load.split(" ");
    } catch (IOException e) {
      e.printStackTrace();
      return totalCpuTime;
    }
    totalCpuTime=Long.parseLong(cpuInfos[2])+Long.parseLong(cpuInfos[3])+Long.parseLong(cpuInfos[4])
        +Long.parseLong(cpuInfos[6])+Long.parseLong(cpuInfos[5])+Long.parseLong(cpuInfos[7])
        +Long.parseLong(cpuInfos[8]);
    return totalCpuTime;
  }

  /**
   * Reads /proc/<pid>/stat for this process. Split on spaces, indexes 13 to 16 are utime, stime,
   * cutime and cstime in clock ticks. An IOException gives 0.
   */
  private static long readProcessCpuTime(){
    long processCpuTime=0;
    String []cpuInfos=null;
    try {
      int pid = android.os.Process.myPid();//获取当前进程的ID
      BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(
          "/proc/"+pid+"/stat")),1000);
      String load=reader.readLine();
      reader.close();
      cpuInfos=load.split(" ");
    } catch (IOException e) {
      e.printStackTrace();
      return processCpuTime;
    }
    processCpuTime=Long.parseLong(cpuInfos[13])+Long.parseLong(cpuInfos[14])
        +Long.parseLong(cpuInfos[15])+Long.parseLong(cpuInfos[16]);
    return processCpuTime;
  }
}
