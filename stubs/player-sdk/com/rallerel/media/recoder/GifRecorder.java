// Stand-in for the native media player SDK: GIF recorder type (the stand-in records nothing).
package com.rallerel.media.recoder;

public class GifRecorder {
}
