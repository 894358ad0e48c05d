// Stand-in for Play Games' real-time multiplayer API. The rooms run in this process: two clients
// that ask for an auto-match of the same variant, or an inviter and the invitee who accepts, share
// a room, and a reliable message goes to the other client's listener. Callbacks are posted to the
// main looper and dropped for a client that has disconnected, which leaves all its rooms.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.c;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Iterator;

public class b {

    private static final int STATUS_OK = 0;
    private static final int STATUS_JOINED = 2;
    private static final int STATUS_LEFT = 4;
    private static final int STATUS_MESSAGE_SEND_FAILED = 7001;
    private static final int STATUS_INVALID_ROOM = 7002;

    /** Reliable message sent callback. */
    public interface a_2 {
        void a(int statusCode, int tokenId, String recipientParticipantId);
    }

    /** A client in a room. */
    private static class Member {
        final c client;
        final d config;
        final Player player;
        final String participantId;
        int status = STATUS_JOINED;

        Member(c client, d config, String participantId) {
            this.client = client;
            this.config = config;
            this.player = client.getPlayer();
            this.participantId = participantId;
        }
    }

    private static class RoomState {
        final String id;
        final int variant;
        final int size;
        int autoMatchSlots;
        final ArrayList<Member> members = new ArrayList<Member>();

        RoomState(String id, int variant, int size, int autoMatchSlots) {
            this.id = id;
            this.variant = variant;
            this.size = size;
            this.autoMatchSlots = autoMatchSlots;
        }
    }

    /** An invitation not accepted yet. */
    private static class Invite {
        final Invitation invitation;
        final String playerId;
        final RoomState room;

        Invite(Invitation invitation, String playerId, RoomState room) {
            this.invitation = invitation;
            this.playerId = playerId;
            this.room = room;
        }
    }

    private static final ArrayList<RoomState> rooms = new ArrayList<RoomState>();
    private static final ArrayList<Invite> invites = new ArrayList<Invite>();
    private static int lastNumber;

    /**
     * Creates a room: with auto-match criteria, joins the waiting room of another player of the
     * same variant when there is one; invitees find an invitation in their inbox.
     */
    public void a(c client, d config) {
        int autoMatch = config.autoMatchCriteria != null
                ? config.autoMatchCriteria.getInt("max_automatch_players") : 0;
        RoomState room = autoMatch > 0 ? findOpenRoom(client.getPlayer().a(), config.variant) : null;
        if (room != null) {
            room.autoMatchSlots--;
        } else {
            room = new RoomState("room-" + (++lastNumber), config.variant,
                    1 + config.invitees.size() + autoMatch, autoMatch);
            rooms.add(room);
            for (String playerId : config.invitees) {
                Invitation invitation = new Invitation("invitation-" + (++lastNumber),
                        client.getPlayer().c());
                invites.add(new Invite(invitation, playerId, room));
            }
        }
        room.members.add(new Member(client, config, "p-" + (++lastNumber)));
        final h listener = config.updateListener;
        final Room snapshot = snapshot(room);
        post(client, new Runnable() {
            @Override
            public void run() {
                listener.a(STATUS_OK, snapshot);
            }
        });
        connectIfFull(room);
    }

    /** Joins the room of the config's invitation. */
    public void b(c client, d config) {
        final h listener = config.updateListener;
        Invite invite = null;
        for (Invite i : invites) {
            if (i.invitation.e().equals(config.invitationId)
                    && i.playerId.equals(client.getPlayer().a())) {
                invite = i;
            }
        }
        final Room snapshot;
        if (invite != null) {
            invites.remove(invite);
            invite.room.members.add(new Member(client, config, "p-" + (++lastNumber)));
            snapshot = snapshot(invite.room);
        } else {
            snapshot = null;
        }
        post(client, new Runnable() {
            @Override
            public void run() {
                listener.b(snapshot != null ? STATUS_OK : STATUS_INVALID_ROOM, snapshot);
            }
        });
        if (invite != null) {
            connectIfFull(invite.room);
        }
    }

    /** Leaves the room: the others still in it are told that this participant left. */
    public void a(c client, final h listener, final String roomId) {
        RoomState room = findRoom(roomId);
        Member leaver = room != null ? memberOf(room, client) : null;
        if (leaver != null && leaver.status == STATUS_JOINED) {
            leave(room, leaver);
        }
        post(client, new Runnable() {
            @Override
            public void run() {
                listener.a(STATUS_OK, roomId);
            }
        });
    }

    /** A client that disconnects leaves every room it is in, as the leave call does. */
    public static void leaveAll(c client) {
        for (RoomState room : rooms) {
            Member member = memberOf(room, client);
            if (member != null && member.status == STATUS_JOINED) {
                leave(room, member);
            }
        }
    }

    /** Marks the member left, drops the room's invitations and tells the others still in it. */
    private static void leave(RoomState room, Member leaver) {
        leaver.status = STATUS_LEFT;
        for (Iterator<Invite> it = invites.iterator(); it.hasNext(); ) {
            if (it.next().room == room) {
                it.remove();
            }
        }
        final Room snapshot = snapshot(room);
        final ArrayList<String> left = new ArrayList<String>();
        left.add(leaver.participantId);
        for (final Member member : room.members) {
            if (member.status == STATUS_JOINED) {
                post(member, new Runnable() {
                    @Override
                    public void run() {
                        member.config.statusListener.d(snapshot, left);
                    }
                });
            }
        }
    }

    /** Intent for the waiting room screen. */
    public Intent a(c client, Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
    }

    /**
     * Intent for the select-opponents screen; its result carries "players",
     * "min_automatch_players" and "max_automatch_players".
     */
    public Intent a(c client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_OPPONENTS");
    }

    /** Sends a reliable message to a participant of the room; returns the message's token. */
    public int a(c client, final a_2 callback, byte[] data, String roomId,
            final String recipientParticipantId) {
        final int token = ++lastNumber;
        RoomState room = findRoom(roomId);
        Member sender = room != null ? memberOf(room, client) : null;
        Member recipient = null;
        if (room != null) {
            for (Member member : room.members) {
                if (member.participantId.equals(recipientParticipantId)) {
                    recipient = member;
                }
            }
        }
        final boolean sent = sender != null && sender.status == STATUS_JOINED
                && recipient != null && recipient != sender && recipient.status == STATUS_JOINED;
        if (sent) {
            final Member to = recipient;
            final RealTimeMessage message = new RealTimeMessage(sender.participantId, data.clone());
            post(to, new Runnable() {
                @Override
                public void run() {
                    to.config.messageListener.a(message);
                }
            });
        }
        if (callback != null) {
            post(client, new Runnable() {
                @Override
                public void run() {
                    callback.a(sent ? STATUS_OK : STATUS_MESSAGE_SEND_FAILED, token,
                            recipientParticipantId);
                }
            });
        }
        return token;
    }

    /** The invitations pending for the player. */
    public ArrayList<Invitation> invitationsFor(String playerId) {
        ArrayList<Invitation> pending = new ArrayList<Invitation>();
        for (Invite invite : invites) {
            if (invite.playerId.equals(playerId)) {
                pending.add(invite.invitation);
            }
        }
        return pending;
    }

    /** Forgets all rooms and invitations. */
    public static void clear() {
        rooms.clear();
        invites.clear();
        lastNumber = 0;
    }

    /** When the room has all its participants, tells each: connected to room, room connected, peers connected. */
    private static void connectIfFull(RoomState room) {
        if (room.members.size() < room.size) {
            return;
        }
        final Room snapshot = snapshot(room);
        for (final Member member : room.members) {
            final ArrayList<String> peers = snapshot.j();
            peers.remove(member.participantId);
            post(member, new Runnable() {
                @Override
                public void run() {
                    member.config.statusListener.c(snapshot);
                    member.config.updateListener.c(STATUS_OK, snapshot);
                    member.config.statusListener.e(snapshot, peers);
                }
            });
        }
    }

    private static RoomState findOpenRoom(String playerId, int variant) {
        for (RoomState room : rooms) {
            boolean open = room.variant == variant && room.autoMatchSlots > 0;
            for (Member member : room.members) {
                if (member.status != STATUS_JOINED || member.player.a().equals(playerId)) {
                    open = false;
                }
            }
            if (open) {
                return room;
            }
        }
        return null;
    }

    private static RoomState findRoom(String roomId) {
        for (RoomState room : rooms) {
            if (room.id.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    private static Member memberOf(RoomState room, c client) {
        for (Member member : room.members) {
            if (member.client == client) {
                return member;
            }
        }
        return null;
    }

    private static Room snapshot(RoomState room) {
        ArrayList<Participant> participants = new ArrayList<Participant>();
        for (Member member : room.members) {
            participants.add(new Participant(member.participantId, member.player.a(),
                    member.player.c(), member.status));
        }
        return new Room(room.id, participants);
    }

    /** Posts a callback for the client; it is dropped if the client disconnects before it runs. */
    private static void post(final c client, final Runnable task) {
        final Player session = client.getPlayer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session != null && client.getPlayer() == session) {
                    task.run();
                }
            }
        });
    }

    /** Posts a callback for a member; it is dropped if the member has left by then. */
    private static void post(final Member member, final Runnable task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (member.status == STATUS_JOINED) {
                    task.run();
                }
            }
        });
    }
}
