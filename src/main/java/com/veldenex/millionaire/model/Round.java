package com.veldenex.millionaire.model;

import com.veldenex.millionaire.game.QuestionBank;
import com.veldenex.millionaire.messages.HostMessage.InitMessage.QuestionMessage;

import java.util.List;

/**
 * One round: a question, its answers in the order the buttons show them (A-D = 0-3), the right
 * one's place and the round's number.
 */
public class Round {

	/** The question's index in the bank. */
	public final int questionIndex;
	public final String question;
	public final List<String> answers;
	public final int correctIndex;
	public final Integer levelId;
	/** What the round animator needs of this round: its number. */
	public final int animationInfo;

	private Round(QuestionMessage message) {
		question = message.questionText;
		questionIndex = QuestionBank.indexOf(question);
		answers = message.answersTexts;
		correctIndex = message.correctAnswerId;
		levelId = message.levelId;
		animationInfo = levelId;
	}

	/** Rounds are told apart by their number. */
	public int getId() {
		return levelId;
	}

	public boolean isCorrect(Integer answerId) {
		return answerId != null && answerId == correctIndex;
	}

	public static class Builder {
		private final QuestionMessage message;

		public Builder(QuestionMessage message) {
			this.message = message;
		}

		public Round build() {
			return new Round(message);
		}
	}
}
