/*
 * Envelope message that pairs a required timeSent and type with optional hostMessage and
 * peerMessage payload fields. Builder.build() runs checkRequiredFields, which covers only timeSent
 * and type, so this class does not check whether the filled payload field matches type.
 * Construction, equality and cached hashing follow the same Wire pattern as the payload classes.
 */
package com.veldenex.millionaire.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class MessageWrapper extends Message {

  public static final Long DEFAULT_TIMESENT = 0L;

  public static final MessageType DEFAULT_TYPE = MessageType.HOST_MESSAGE;

  /**
   * Both timeSent and type are REQUIRED. DEFAULT_TIMESENT is only the schema default: the
   * constructor stores whatever is passed, including null.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT64)
  public final Long timeSent;

  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.ENUM)
  public final MessageType type;

  @ProtoField(tag = 3)
  public final HostMessage hostMessage;

  @ProtoField(tag = 4)
  public final PeerMessage peerMessage;

  /**
   * build() goes through here. It assigns the fields and then calls setBuilder with the builder.
   */
  private MessageWrapper(Builder builder) {
    this(builder.timeSent, builder.type, builder.hostMessage, builder.peerMessage);
    setBuilder(builder);
  }

  /**
   * This public constructor never calls checkRequiredFields, so it accepts null timeSent or type.
   */
  public MessageWrapper(Long timeSent, MessageType type, HostMessage hostMessage, PeerMessage peerMessage) {
    this.timeSent = timeSent;
    this.type = type;
    this.hostMessage = hostMessage;
    this.peerMessage = peerMessage;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof MessageWrapper)) return false;
    MessageWrapper other = (MessageWrapper) o;
    return equals(timeSent, other.timeSent)
        && equals(type, other.type)
        && equals(hostMessage, other.hostMessage)
        && equals(peerMessage, other.peerMessage);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: timeSent 10L and both payloads null give 10, then 10*37 plus type's
      // identity-based enum hash, then two more multiplications by 37, each adding 0.
      result = timeSent != null ? timeSent.hashCode() : 0;
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (hostMessage != null ? hostMessage.hashCode() : 0);
      result = result * 37 + (peerMessage != null ? peerMessage.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * 1 and 2 are the encoded numbers and must not be renumbered.
   */
  public static enum MessageType implements ProtoEnum {
    HOST_MESSAGE(1),
    PEER_MESSAGE(2);

    private final int value;

    private MessageType(int value) {
      this.value = value;
    }

    @Override public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<MessageWrapper> {

    public Long timeSent;

    public MessageType type;

    public HostMessage hostMessage;

    public PeerMessage peerMessage;

    public Builder() {
    }

    /**
     * Payload messages are copied by reference into the builder.
     */
    public Builder(MessageWrapper message) {
      super(message);
      if (message == null) return;
      this.timeSent = message.timeSent;
      this.type = message.type;
      this.hostMessage = message.hostMessage;
      this.peerMessage = message.peerMessage;
    }

    public Builder timeSent(Long timeSent) {
      this.timeSent = timeSent;
      return this;
    }

    public Builder type(MessageType type) {
      this.type = type;
      return this;
    }

    public Builder hostMessage(HostMessage hostMessage) {
      this.hostMessage = hostMessage;
      return this;
    }

    public Builder peerMessage(PeerMessage peerMessage) {
      this.peerMessage = peerMessage;
      return this;
    }

    @Override
    public MessageWrapper build() {
      // Rejects a builder whose timeSent or type is still null. Either payload field may stay
      // null.
      checkRequiredFields();
      return new MessageWrapper(this);
    }
  }
}
