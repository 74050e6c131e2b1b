package com.iflytek.cloud;

/** Stand-in for the speech cloud SDK's error; the stand-in recognizer never fails. */
public class SpeechError extends Exception {
}
