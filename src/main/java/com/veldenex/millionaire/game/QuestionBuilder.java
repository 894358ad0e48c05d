package com.veldenex.millionaire.game;

import com.veldenex.millionaire.messages.HostMessage.InitMessage.QuestionMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds a round's question for a level: a question of that level from the bank with its answers
 * shuffled. The round number goes in levelId.
 */
public class QuestionBuilder {

	private final QuestionBank bank;
	private int questionIndex;
	private int roundId;

	public QuestionBuilder() {
		this(new QuestionBank());
	}

	public QuestionBuilder(QuestionBank bank) {
		this.bank = bank;
	}

	public QuestionBuilder forStatus(GameStatus status, int roundId) {
		questionIndex = bank.pick(status.getLevel());
		this.roundId = roundId;
		return this;
	}

	public QuestionMessage build() {
		String[] question = QuestionBank.get(questionIndex);
		List<String> answers = new ArrayList<String>(Arrays.asList(question).subList(1, 5));
		Collections.shuffle(answers);
		return new QuestionMessage.Builder().questionText(question[0])
				.answersTexts(answers).correctAnswerId(answers.indexOf(question[1]))
				.levelId(roundId).build();
	}
}
