package com.veldenex.millionaire.messages;

/**
 * Puts a host's or a peer's message in the envelope that goes on the wire, stamped with its kind
 * and the time it is sent, and tells the kinds apart on arrival.
 */
public class MessageWrappers {

	public static MessageWrapper wrap(HostMessage message) {
		return new MessageWrapper.Builder().type(MessageWrapper.MessageType.HOST_MESSAGE)
				.timeSent(System.currentTimeMillis()).hostMessage(message).build();
	}

	public static MessageWrapper wrap(PeerMessage message) {
		return new MessageWrapper.Builder().type(MessageWrapper.MessageType.PEER_MESSAGE)
				.timeSent(System.currentTimeMillis()).peerMessage(message).build();
	}

	public static boolean isHostMessage(MessageWrapper wrapper) {
		return wrapper.type == MessageWrapper.MessageType.HOST_MESSAGE;
	}

	public static boolean isPeerMessage(MessageWrapper wrapper) {
		return wrapper.type == MessageWrapper.MessageType.PEER_MESSAGE;
	}
}
