// Stand-in for the EZVIZ EZOpenSDK (not served here): the preview task manager the base activity
// creates. No device tasks run here.
package com.videogo;

public class TaskManager {
}
