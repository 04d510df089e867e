/*
 * Starts RoomService for room 4321 and checks the recorded start intent. A ServiceController then
 * runs create and startCommand by hand. The test checks the ongoing foreground notification on
 * channel room and that the channel is registered. Finally, stop() must record a stop, and destroy
 * must end the foreground state.
 */
package com.selmerel.yousheng.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selmerel.yousheng.chatroom.service.RoomService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** RoomService runs in the foreground with its "room" notification while in a room, and stops on leaving. */
public class RoomServiceTest extends InfraTestBase {

    @Test
    public void roomServiceIsForegroundWhileInTheRoomAndStopsOnLeaving() {
        login();
        Application app = RuntimeEnvironment.getApplication();
        RoomService.start(app, 4321);
        // Only the intent is recorded here; no service code runs until buildService below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RoomService.class.getName(), started.getComponent().getClassName());
        assertEquals(4321, started.getIntExtra("key_rid", 0));

        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<RoomService> controller = Robolectric.buildService(RoomService.class, started).create().startCommand(0, 1);
        Notification notice = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notice);
        assertEquals("room", notice.getChannelId());
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("room"));

        RoomService.stop();
        // stop() only records a stop request, so destroy is called by hand to run the teardown.
        assertEquals(RoomService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }
}
