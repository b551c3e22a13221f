/*
 * Maps a numeric message key and a shared language code to the game's on-screen text: menu labels,
 * the about and credits screen, help, story texts between stages, dialogue lines and in-level
 * hints. getText reads the static language code, sets it to English on first use if it is still
 * unset, and hands the key to one of six per-language lookup methods. Each of those is a switch
 * that returns an empty string for any key it has no entry for. The ending text (key 36) calls
 * back into getText for the credits (key 14), so the credits come from whichever language is
 * current.
 */
package com.game.ice3d.doggame;

/**
 * Holds only static members and has no instance state; being abstract, it cannot be instantiated
 * directly, so every caller goes through the static getText.
 */
public abstract class GameText {
	/**
	 * Language code shared by every caller. 0 selects chineseText, 1 englishText, 3 germanText, 4
	 * spanishText, 5 frenchText and 6 italianText. It starts at -1, meaning unset, and getText
	 * replaces any negative value with 1. It has package access, so other classes in this package
	 * can assign it directly. Code 2, or any value above 6, matches no branch in getText, and
	 * every lookup then yields null.
	 */
	static byte language = -1;

	/**
	 * Single entry point for all text. Keys are bytes, so they lie in -128..127; the highest key
	 * used here is 124, and a new key above 127 would not fit this parameter. A null result comes
	 * only from an unmatched language code. An unknown key under a valid language gives ""
	 * instead. Example: language -1 and key 4 set language to 1, go to englishText(4) and return
	 * "Start game".
	 */
	public static String getText(byte index) {
		// Lazy default: the first call made while no language is chosen writes 1 into the shared
		// field. From then on, any code that reads language sees 1, not -1.
		if (language < 0) {
			// default to English
			language = 1;
		}

		// Code 2 has no case, so it falls out of the switch to the null return, just as codes 7
		// and above do.
		switch (language) {
		case 0:
			return chineseText(index);
		case 1:
			return englishText(index);
		case 3:
			return germanText(index);
		case 4:
			return spanishText(index);
		case 5:
			return frenchText(index);
		case 6:
			return italianText(index);
		}

		// Reached only for codes 2 through 127, because negative codes were reset to 1 above. A
		// caller that draws or measures the result has to handle null for those codes.
		return null;
	}

	/**
	 * English table, reached when language is 1. It is the fullest table. It covers every key used
	 * by the other five tables, and it is the only one with entries for 51 to 55. Each case
	 * assigns text and breaks, and a single return sits at the end. A key with no case, such as 10
	 * or 11, therefore returns "".
	 */
	private static String englishText(byte index) {
		String text = null;

		// Cases are not in numeric order, and order does not affect lookup. What matters is that
		// each case ends in break. Without it, control would run into the next case and overwrite
		// text with that case's string.
		switch (index) {
		// Keys 4 to 7 are the main menu and settings labels. The same keys carry the same meaning
		// in every table, and that shared meaning is what lets the caller switch languages by
		// changing only the language code.
		case 4:
			text = "Start game";
			break;
		case 5:
			text = "Settings";
			break;
		case 6:
			text = "Select a level";
			break;
		case 7:
			text = "Game sounds";
			break;
		// Keys 1 to 3 are the help, about and quit menu entries; key 1 leads to the text under key
		// 12, and key 2 to the text under key 14.
		case 1:
			text = "Help";
			break;
		case 2:
			text = "About";
			break;
		case 3:
			text = "Quit";
			break;
		// Key 14 is the about and credits text, laid out with \n line breaks. Key 36 also appends
		// it through getText, so any edit here changes both the about screen and the ending
		// screen.
		case 14:
			text = "3D A dog's adventure\n\nVersion:1.0.1\n\nDeveloped and published by sunbeamgames - 100% game juice\n\nWebsite\nwww.sunbeamgames.example\n\n"
					+ "Credits\n\n"
					+ "Producer\n"
					+ "Arlo\n\n"
					+ "Designing\n"
					+ "Arlo\n"
					+ "Bram\n"
					+ "Cyrus\n\n"
					+ "Art\n"
					+ "Arlo\n"
					+ "Dario\n"
					+ "Elin\n\n"
					+ "Sound effects\n"
					+ "Felix\n\n"
					+ "Programming\n"
					+ "Gino\n"
					+ "Bram\n"
					+ "Hugo\n\n"
					+ "Marketing\n"
					+ "Ivo\n\n"
					+ "Quality Assurance\n"
					+ "Jonas\n"
					+ "Kira\n"
					+ "Lars\n" + "Felix\n" + "Milo\n\n"
					+ "More fun games\n"
					+ "www.sunbeamgames.example\n\n"
					+ "(C)2007 SunbeamGames. All Rights Reserved. ";
			break;
		// Keys 13 and 15 exist only in the English and Chinese tables. Under German, Spanish,
		// French or Italian they fall to the default and return "".
		case 13:
			text = "Press any key to start";
			break;
		case 15:
			text = "High scores";
			break;
		// Keys 21 to 26 are the score, selection, sound, quit-confirmation, game-over and continue
		// labels used by in-game screens.
		case 21:
			text = "Level score";
			break;
		case 22:
			text = "Select";
			break;
		case 23:
			text = "Sound effects";
			break;
		case 24:
			text = "Quit?";
			break;
		// Key 124 is the return-to-menu label. Like every key here, it has to stay within the byte
		// range of the getText parameter.
		case 124:
			text = "Return menu";
			break;
		case 25:
			text = "Game over";
			break;
		case 26:
			text = "Continue";
			break;
		// Key 35 labels the vibration setting. Keys 38 and 39 each hold both choices in one
		// string, separated by '/'. This class does not split them.
		case 35:
			text = "Shakes";
			break;
		case 38:
			text = "on/ off";
			break;
		case 39:
			text = "Yes/ No";
			break;
		// Key 37 labels a link to more games. The Chinese table has no entry for it and returns
		// "".
		case 37:
			text = "Get more games";
			break;
		// Built fresh on each call with a StringBuffer: five line breaks, then the closing story,
		// three more line breaks, then the credits. The credits are fetched through getText((byte)
		// 14) rather than by reading this table directly, so they follow the language field, which
		// is 1 whenever getText routes here. The nesting stops after one level, because key 14 is
		// a literal and makes no further getText call.
		case 36:
			text = (new StringBuffer())
					.append("\n\n\n\n\n")
					.append("For world peace and true love, our hero Doggie fought bravely against the evil ants. In the end, Doggie rescued Kitty and thwarted the ants' plan. "
							+ "Peace and serenity returned to the island of Paradise. \n\n\n")
					.append(getText((byte) 14)).toString();
			break;
		// Key 12 is the help screen: a story introduction followed by the controls, separated by
		// blank lines made of \n\n.
		case 12:
			text = "Game introduction:\n\n"
					+ "True love exists everywhere. On an island named \" Paradise\", "
					+ "there lived many innocent and carefree animals. Unfortunately, one day two evil ants came to take over the island in order to control the whole world. "
					+ "For world peace and true love, our hero Doggie fought bravely against the ants...\n\n"
					+ "Instructions:\n\n"
					+ "Press navigation key\n"
					+ "(up,down,left,right)\n"
					+ "to move.\n"
					+ "Press center or 5 to jump.\n"
					+ "Press center or 5 to charge, release to attack.";

			break;
		// Keys 9 and 8 are short control hints on their own, covering jump and charge-and-release
		// attack, as also described at the end of key 12.
		case 9:
			text = "Press center key or 5 key to jump.";
			break;
		case 8:
			text = "Press center key or 5 key to charge, release when attack.";
			break;
		// Keys 113 and 117 are warnings about flying fish and birds. They belong to the 110 to 120
		// hint range, even though they sit apart from the other keys of that range in this switch.
		case 113:
			text = "You have to dodge these flying fish. They are dangerous.";
			break;
		case 117:
			text = "You can't hurt those birds. You had better run!";
			break;
		// Keys 16 to 20 are the story texts shown between stages, each one long string. In this
		// table they contain no explicit line breaks, so any wrapping happens outside this class.
		case 16:
			text = "One day, Doggie came to the river to catch Kitty's favorite fish as usual, when he saw a leaf with something on it floating down the stream. "
					+ "Doggie picked it up and found two unconscious ants. But he didn't know that these ants had an evil plan to conquer the world, and they drifted here because their experiment to launch nuclear missiles had failed. "
					+ "The ants' plot soon began to unfold on the island of Paradise... ";
			break;
		case 17:
			text = "Kitty went to catch the thieves, but was kidnapped by them instead. "
					+ "The cabbage worm witnessed everything and told Doggie. "
					+ "Doggie followed their trace and went on the road to save his love.";
			break;
		case 18:
			text = "After rescuing Kitty from the ants, Doggie was told that the ants' plan was to seize the island and build up a nuclear missile base. "
					+ "For world peace, Doggie set out again going after the ants.";
			break;
		case 19:
			text = "The base was only a trap by the ants. Doggie managed to go past it and was told by the cabbage worm that the jungle in the southern part of the island had suddenly turned into an ice world. "
					+ "It seems to have something to do with the ants' plan.";
			break;
		case 20:
			text = "Unfortunately, Kitty was abducted again by the ants. "
					+ "Doggie traced day and night and finally got to the real nuclear missile base. "
					+ "Luckily, the cabbage worm showed up again and led Doggie into the base full of traps.";
			break;
		// Keys 114 to 120 are hints given during play. Keys 113 and 117 sit elsewhere, so the
		// range has no gaps.
		case 114:
			text = "What lies ahead is unknown. You have to face your challenge without fear.";
			break;
		case 115:
			text = "Don't wander around. Watch out for the traps on the road.";
			break;
		case 116:
			text = "It seems that those ice lumps aren't very stable.";
			break;
		case 118:
			text = "This is your last chance. Get hold of it and don't fall into the liquor.";
			break;
		case 119:
			text = "The evil ants are ahead of you. What are you going to do? I think you'd better avoid attacking them directly and wait for them to jump down. When they pass out, you can get them.";
			break;
		case 120:
			text = "You are almost there! Hold on!";
			break;
		// Keys 110 to 112 are a short dialogue that opens the story, one line per key, in order.
		case 110:
			text = "You came in the nick of time! I was looking for some help. Kitty found the thieves and asked me to tell the village.";
			break;
		case 111:
			text = "Let's go and get the thieves. They are at the entrance of the village.";
			break;
		case 112:
			text = "Kitty was kidnapped by them. They are right ahead of us. Why are you still here? Go and save her!";
			break;
		// Keys 27 to 34 form a confrontation dialogue, one spoken line per key, read in ascending
		// key order.
		case 27:
			text = "You puppy dare to come into my base!";
			break;
		case 28:
			text = "Free the kitty!";
			break;
		case 29:
			text = "Now the kitty is mine, and I want her to be part of my experiment.";
			break;
		case 30:
			text = "Let her go,and I will do whatever you want.";
			break;
		case 31:
			text = "Mind your own business.";
			break;
		case 32:
			text = "I have to bring her back.";
			break;
		case 33:
			text = "Ok then, you asked for it.";
			break;
		case 34:
			text = "Haha...";
			break;
		// Keys 51 to 55 exist only in this table. Under any other language they return "", and a
		// caller cannot tell that apart from an intentionally empty label.
		case 51:
			text = "Knight of Blade:\nTO BE A KNIGHT? RAISE YOUR BLADE";
			break;
		case 52:
			text = "2D Solid Weapon:\nULTRA CHALLENGE TO YOUR BRAIN";
			break;
		case 53:
			text = "3D Solid Weapon:\nNOWHERE TO HIDE......";
			break;
		case 54:
			text = "A DOG'S ADVENTURE";
			break;
		case 55:
			text = "press CENTER key to visit......";
			break;
		// Any key not listed above, including negative bytes, ends here and gets "", never null.
		default:
			text = "";
			break;
		}

		return text;
	}

	/**
	 * Chinese table, reached when language is 0. It has no entries for 37, 38, 39, 124 or 51 to
	 * 55, so those keys return "". Its long texts (12, 14, 36) contain '=' and '+' characters and
	 * no \n, unlike the other tables, and this class passes those characters through unchanged.
	 */
	private static String chineseText(byte index) {
		String text = null;

		switch (index) {
		case 4:
			text = "开始游戏";
			break;
		case 6:
			text = "请选择关卡";
			break;
		case 5:
			text = "设      置";
			break;
		case 7:
			text = "设置音效";
			break;
		case 1:
			text = "帮      助";
			break;
		case 2:
			text = "关      于";
			break;
		case 3:
			text = "退出游戏";
			break;
		// Key 14 here differs in content and layout from key 14 in the other tables. Nothing in
		// this class keeps the tables in step, so each one has to be edited separately.
		case 14:
			text = "全球发行=Tessera Inc.=星河示例=工作室= "
					+ "=版权所有=PlayNova=云帆示例=游戏工作室= "
					+ "=PlayNova=倾情奉献= =PlayNova是来=自中国、美国、日=本三方的游戏制作=人共同发起，致力=于国际化，高品质=移动游戏的开发和=发行。= "
					+ "=公司网站=www.playnova.example= =客服信箱=service@playnova.example= "
					+ "=制作组= =制作人=Arlo= =游戏设计=Arlo=Bram=Cyrus= "
					+ "=主程序=Bram= =美术=Arlo=Elin= =程序=Bram=Hugo=Nils= "
					+ "=音乐=Felix= =市场=Ivo= "
					+ "=质量保证=Testwell=Tessera Inc.= "
					+ "=版本号=1.0.0=";
			break;
		// Keys 13 and 15 are present here and in the English table only.
		case 13:
			text = "按任意键开始";
			break;
		case 15:
			text = "高 分 榜";
			break;
		// Unlike the other tables, this version of key 36 has no leading blank lines. It goes
		// straight from the closing story into the credits, again fetched through getText so they
		// match language 0.
		case 36:
			text = (new StringBuffer())
					.append("真挚的爱情，无论=在什么地方都会存=在。在一个名为“=天堂岛”的地方，=里面生活着天真无=邪的小动物。不幸=遇见了两只野心勃=勃的蚂蚁，它们想=要征服地球，占领=“天堂岛”。我们=的主人公小狗，为=了世界的和平，为=了真挚的爱情，和=蚂蚁展开了勇敢的=历险……爱情，正=义，勇敢是胜利的=条件。小狗终于从=蚂蚁的手上把小猫=咪拯救回来，“天=堂岛”又得到了和=   平和安静……+ =")
					.append(getText((byte) 14)).toString();
			break;
		case 16:
			text = "小狗与往日一样，到河边捉心爱的小猫咪最喜欢的鱼，突然从上游飘下来一片树叶，上面好像有些什么东西。小狗把树叶捡起来，救起上面两只已晕过去的蚂蚁。"
					+ "它没有想到，这两只蚂蚁竟然有征服地球的野心，因为它们的核弹发射实验失败，才流浪到此。两只蚂蚁在天堂岛迅速展开他们的阴谋……";
			break;
		case 17:
			text = "小猫咪去捉小偷，却被可恶的蚂蚁绑架了。菜青虫发现这个情况，告诉了小狗。小狗迅速跟踪它们的足迹，踏上拯救爱人的征途。";
			break;
		case 18:

			text = "爱情，正义，勇敢是胜利的条件。小狗终于从蚂蚁的手上把小猫咪拯救回来。小猫咪把蚂蚁的阴谋告诉小狗，它们想要霸占“天堂岛”，建立核弹发射基地，为了世界的和平，小狗继续寻找那两只蚂蚁。";
			break;
		case 19:
			text = "所谓的核弹基地原来是蚂蚁设下的陷阱，小狗好不容易才绕过去。菜青虫告诉小狗，在“天堂岛”南边的热带雨林忽然变成了“冰天雪地”，看来这个和蚂蚁的阴谋有关。";
			break;
		case 20:
			text = "不幸的事情，小猫咪又被蚂蚁绑架了。小狗从天黑追到天亮、又从天亮追到天黑。终于到达了蚂蚁真正的核弹基地。幸运的是，菜青虫再度出现了，引导小狗闯入了机关重重的基地。";
			break;
		case 21:
			text = "本关得分";
			break;
		case 22:
			text = "请 选 择";
			break;
		case 23:
			text = "是/否打开音效";
			break;
		case 24:
			text = "是/否退出游戏";
			break;
		case 25:
			text = "游戏失败";
			break;
		case 26:
			text = "继续游戏";
			break;
		case 27:
			text = "好样的小子，你竟然跑到俺基地里面来了。";
			break;
		case 28:
			text = "你把小猫咪还给我吧。";
			break;
		case 29:
			text = "现在小猫咪是我的，我要把它当我的实验品。";
			break;
		case 30:
			text = "只要能放了小猫咪，你要什么我都答应。";
			break;
		case 31:
			text = "你别多管闲事！";
			break;
		case 32:
			text = "我一定要救回小猫咪。";
			break;
		case 33:
			text = "你要妨碍我的好事，那我就不客气了。";
			break;
		// Key 35 here sits after the dialogue keys. Its position in the switch does not matter,
		// since every case breaks.
		case 35:
			text = "设置振动";
			break;
		// Key 12 is assembled from several literals joined with +, and the '=' and '+' characters
		// inside the strings stay as part of the text.
		case 12:
			text = "游戏简介："
					+ "=真挚的爱情，无论+在什么地方都会存+在。在一个名为“+天堂岛”的地方，+里面生活着天真无+邪的小动物。不幸+遇见了两只野心勃+勃的蚂蚁，它们想+要征服地球，占领+“天堂岛”。我们+的主人公小狗，为+了世界的和平，为+了真挚的爱情，和+蚂蚁展开了勇敢的+历险……+ "
					+ "=操作说明：    "
					+ "=方向键(上下左右)+控制小狗的运动+方向。+ =按下中心或数字键"
					+ "+5控制小狗跳跃。+ =按住中心或数字5"
					+ "+键蓄力，松开控制+小狗攻击敌人，障+碍。+";
			break;
		case 9:
			text = "按中心或5键可跳跃。";
			break;
		case 8:
			text = "按住中心或5键蓄力，松开可攻击敌人。";
			break;
		case 113:
			text = "你要躲避这些飞鱼，它们很厉害的。";
			break;
		case 117:
			text = "你无法攻击到那些飞鸟的，最好快逃。";
			break;

		// Keys 114 to 120 match the hint keys of the English table one for one.
		case 114:
			text = "前面不知道会发生什么事情，你要勇敢面对前面的挑战。";
			break;
		case 115:
			text = "不要瞎走，留意路上的陷阱。";
			break;
		case 116:
			text = "我感觉，前面那些小冰块好像不是很牢固。";
			break;
		case 118:
			text = "这是最后的机会了，你要好好的把握，千万别掉进溶液里。";
			break;
		case 119:
			text = "蚂蚁坏蛋就在前面，你要怎样对付它？我想你不要正面去攻击它，最好等它跳下来，晕倒的时候对付它。";
			break;
		case 120:
			text = "就差一点了，加油呀！";
			break;
		case 110:
			text = "你来的刚好，我正想找帮手，小猫咪发现了小偷，它叫我来告诉村里的人。";
			break;
		case 111:
			text = "快去捉小偷，它们就在村口。";
			break;
		case 112:
			text = "小猫咪被它们绑架了，就在前面。赶紧去救小猫咪吧，还在这儿发呆干嘛。";
			break;
		case 34:
			text = "哈哈……";
			break;
		// Unlisted keys get "", the same fallback as in every other table.
		default:
			text = "";
			break;
		}
		return text;
	}

	/**
	 * German table, reached when language is 3. Keys 13, 15 and 51 to 55 are absent and return "".
	 * The key meanings match englishText. Some long texts (18 and 20) carry explicit \n breaks in
	 * the middle of a sentence, so their layout differs from the English versions.
	 */
	private static String germanText(byte index) {
		String text = null;

		switch (index) {
		case 4:
			text = "Spiel starten";
			break;
		case 5:
			text = "Einstellungen";
			break;
		case 6:
			text = "Level wählen";
			break;
		case 7:
			text = "Sound";
			break;
		case 1:
			text = "Hilfe";
			break;
		case 2:
			text = "Info";
			break;
		case 3:
			text = "Verlassen";
			break;
		// Key 14 follows the same line layout as the English credits, with German section
		// headings. Key 36 below appends it.
		case 14:
			text = "3D A dog's adventure\n\nVersion:1.0.1\n\nEntwickelt und veröffentlicht von SunbeamGames - 100% Spielsaft\n\nWebseite\nwww.sunbeamgames.example\n\n"
					+ "Credits\n\n"
					+ "Produktion\n"
					+ "Arlo\n\n"
					+ "Design\n"
					+ "Arlo\n"
					+ "Bram\n"
					+ "Cyrus\n\n"
					+ "Grafik\n"
					+ "Arlo\n"
					+ "Dario\n"
					+ "Elin\n\n"
					+ "Soundeffekte\n"
					+ "Felix\n\n"
					+ "Programmierung\n"
					+ "Gino\n"
					+ "Bram\n"
					+ "Hugo\n\n"
					+ "Marketing\n"
					+ "Ivo\n\n"
					+ "Qualitätssicherung\n"
					+ "Jonas\n"
					+ "Kira\n"
					+ "Lars\n" + "Felix\n" + "Milo\n\n"
					+ "Mehr tolle Spiele\n" + "www.sunbeamgames.example\n\n"
					+ "(C)2007 SunbeamGames";
			break;
		case 21:
			text = "Punkte";
			break;
		case 22:
			text = "Wählen";
			break;
		case 23:
			text = "Sound";
			break;
		case 24:
			text = "Verlassen?";
			break;
		// Key 124 and key 3 hold the same word here, so the quit entry and the return-to-menu
		// label read the same.
		case 124:
			text = "Verlassen";
			break;
		case 25:
			text = "Game over";
			break;
		case 26:
			text = "Weiter";
			break;
		case 27:
			text = "Du Hündchen wagst es, in meine Basis einzudringen!";
			break;
		case 28:
			text = "Lass Kitty frei!";
			break;
		case 29:
			text = "Kitty gehört jetzt mir! Sie wird Teil meines Experiments sein.";
			break;
		case 30:
			text = "Lass sie frei - und ich mach, was du willst";
			break;
		case 31:
			text = "Halt dich da raus!";
			break;
		case 32:
			text = "Ich muss sie zurückbringen.";
			break;
		case 33:
			text = "OK, du hast es nicht anders gewollt.";
			break;
		case 35:
			text = "Vibration";
			break;
		case 38:
			text = "an/aus";
			break;
		case 39:
			text = "Ja/Nein";
			break;
		case 37:
			text = "Hol dir mehr Spiele";
			break;
		// Same structure as the English key 36: five line breaks, the closing story, three line
		// breaks, then getText((byte) 14), which resolves to the German credits while language is
		// 3.
		case 36:
			text = (new StringBuffer())
					.append("\n\n\n\n\n")
					.append("Unser Held, der tapfere Doggie, kämpfte für Frieden und Liebe. Er befreite Kitty aus den Klauen der bösen Ameisen und durchkreuzte ihre bösen Pläne. Und es herrschte wieder Friede und Heiterkeit auf der Insel Paradies. \n\n\n")
					.append(getText((byte) 14)).toString();
			break;
		case 16:
			text = "Als Doggie eines Tages zum Fluss ging, um wie immer Kittys Lieblingsfisch zu fangen, sah er ein Blatt stromabwärts schwimmen, auf dem zwei bewusstlose Ameisen lagen. "
					+ "Als Doggie das Blatt aufnahm, konnte er nicht wissen, dass die Ameisen vorhatten, die ganze Welt zu erobern und nur deswegen hierher getrieben wurden,"
					+ "weil ihr Atomraketen-Versuch fehlgeschlagen war. Doch schon bald sollte der Plan der Ameisen Gestalt annehmen ...";
			break;
		case 17:
			text = "Kitty wurde bei dem Versuch, die Diebe zu schnappen, entführt. Der Kohlwurm hatte alles gesehen und erzählte Doggie, was vorgefallen war. "
					+ "Doggie folgte ihren Spuren und begab sich auf eine Reise, um seine Liebste zu retten.";
			break;
		case 18:
			// The \n here forces a break inside the sentence, and the double space before it is
			// kept as part of the text.
			text = "Nachdem er Kitty vor den Ameisen gerettet hatte, erfuhr er, dass die Ameisen die Insel erobern wollten, um eine  Atomraketenbasis\n"
					+ "zu errichten. Doggie begab sich noch einmal auf die Jagd.";
			break;
		case 19:

			text = "Die Basis war nur eine Falle der Ameisen. Doggie konnte entkommen und erfuhr vom Kohlwurm, dass sich der Dschungel im Süden der Insel in eine Welt aus Eis verwandelt hatte. "
					+ "Es schien, als hätte der Plan der Ameisen etwas damit zu tun.";
			break;
		case 20:
			// Starts with a space and holds a \n after the first two sentences, both kept exactly
			// as written.
			text = " Unglücklicherweise wurde Kitty wieder von den Ameisen entführt. Doggie suchte Tag und Nacht und fand schließlich die Atomraketenbasis.\n"
					+ "Zum Glück tauchte der Kohlwurm wieder auf und zeigte Doggie einen Weg in die Basis.";
			break;
		// Key 12 puts the introduction and controls under two headings. Its last two lines are the
		// same strings returned by keys 9 and 8.
		case 12:
			text = "Intro:\n\n"
					+ "Wahre Liebe existiert überall. Es gab einmal eine Insel namens \"Paradies\", auf der viele unschuldige und sorglose Tiere lebten. "
					+ "Eines Tages fielen zwei böse Ameisen über die Insel her - sie wollten die ganze Welt beherrschen. "
					+ "Doch es gab einen Helden, der für Frieden und Liebe kämpfte: Doggie ... er stellte sich den Ameisen ...\n\n"
					+ "Anweisung:\n\n"
					+ "Navigationstaste oben/unten/links\n/rechts: Bewegen.\n"
					+ "Auswahltaste/5 drücken: Springen.\n"
					+ "Auswahltaste/5 drücken: Angriff aufladen. Auswahltaste/5 loslassen: Angreifen.";
			break;
		case 114:
			text = "Wir wissen nicht, was vor uns liegt. Du musst der Herausforderung ohne Angst begegnen.";
			break;
		case 115:
			text = "Pass auf, wo du hintrittst, es sind Fallen auf der Straße.";
			break;
		case 116:
			text = "Scheint, als wären die Eisbrocken sehr zerbrechlich.";
			break;
		case 118:
			text = "Das ist deine letzte Chance - ergreife sie und falle nicht in die Flüssigkeit.";
			break;
		case 119:
			text = "Die bösen Ameisen sind direkt vor uns. Was hast du vor? Denke, es ist besser sie nicht direkt anzugreifen und zu warten, bis sie runterspringen. Wenn sie ohnmächtig sind, kannst du sie angreifen.";
			break;
		case 120:
			text = "Du bist fast da! Weiter so!";
			break;
		case 110:
			text = "Du kamst genau zur richtigen Zeit! Ich brauche Hilfe. Kitty hat ein paar Diebe gefunden und will, dass ich das Dorf warne.";
			break;
		case 111:
			text = "Schnappen wir uns die Diebe. Sie sind beim Dorfeingang.";
			break;
		case 112:
			text = "Kitty wurde von ihnen entführt. Sie sind genau vor uns ... Worauf wartest noch? Los, du musst sie retten!";
			break;
		case 34:
			text = "Haha...";
			break;
		// Keys 9 and 8 repeat, character for character, the last two control lines of key 12.
		case 9:
			text = "Auswahltaste/5 drücken: Springen.";
			break;
		case 8:
			text = "Auswahltaste/5 drücken: Angriff aufladen. Auswahltaste/5 loslassen: Angreifen.";
			break;
		case 113:
			text = "Du musst den fliegenden Fischen ausweichen, die sind gefährlich.";
			break;
		case 117:
			text = "Diesen Vögeln kannst du nichts anhaben. Weg hier!";
			break;
		// Keys with no case fall through to "".
		default:
			text = "";
			break;
		}
		return text;
	}

	/**
	 * Italian table, reached when language is 6. Keys 13, 15 and 51 to 55 are absent and return
	 * "". Key 1 holds the English word for help.
	 */
	private static String italianText(byte index) {
		String text = null;

		switch (index) {
		case 4:
			text = "Inizia";
			break;
		case 1:
			text = "Help";
			break;
		case 2:
			text = "Info";
			break;
		case 3:
			text = "Esci";
			break;
		case 5:
			text = "Imposta";
			break;
		case 6:
			text = "Sel. Livello";
			break;
		case 7:
			text = "Suoni";
			break;
		// Key 14 is the credits text in the same line layout as the other Latin-script tables. Key
		// 36 below reuses it.
		case 14:
			text = "3D A dog's adventure\n\nVers.:1.0.1\n\nSviluppato e pubblicato da SunbeamGames: succo di giocabilità al 100%\n\nSito web\nwww.sunbeamgames.example\n\n"
					+ "Riconoscimenti\n\n"
					+ "Crediti\n"
					+ "Arlo\n\n"
					+ "Design\n"
					+ "Arlo\n"
					+ "Bram\n"
					+ "Cyrus\n\n"
					+ "Art\n"
					+ "Arlo\n"
					+ "Dario\n"
					+ "Elin\n\n"
					+ "Suono\n"
					+ "Felix\n\n"
					+ "Programmaz.\n"
					+ "Gino\n"
					+ "Bram\n"
					+ "Hugo\n\n"
					+ "Marketing\n"
					+ "Ivo\n\n"
					+ "CQ\n"
					+ "Jonas\n"
					+ "Kira\n"
					+ "Lars\n"
					+ "Felix\n"
					+ "Milo\n\n"
					+ "Altri giochi divertenti\n"
					+ "www.sunbeamgames.example\n\n"
					+ "(C)2007 SunbeamGames ";
			break;
		case 21:
			text = "Punti liv.";
			break;
		case 22:
			text = "Selez.";
			break;
		case 23:
			text = "Suoni";
			break;
		case 24:
			text = "Uscire?";
			break;
		case 124:
			text = "Esci";
			break;
		case 25:
			text = "Game over";
			break;
		case 26:
			text = "Torna";
			break;
		case 27:
			text = "Hai osato penetrare nella mia base.";
			break;
		case 28:
			text = "Liberala!";
			break;
		case 29:
			text = "Ora che la gattina è mia, la userò per il mio esperimento.";
			break;
		case 30:
			text = "Lasciala andare, e farò tutto quel che vuoi.";
			break;
		case 31:
			text = "Non intralciarmi!";
			break;
		case 32:
			text = "Devo salvarla.";
			break;
		case 33:
			text = "Bene, l'hai voluto tu.";
			break;
		case 35:
			text = "Vibrazione";
			break;
		// Key 38 and key 39 hold the same pair of choices here, differing only in capitalisation.
		case 38:
			text = "sì/no";
			break;
		case 39:
			text = "Sì/No";
			break;
		case 37:
			text = "Scopri altri gioch";
			break;
		// Same layout as the other key 36 versions, with the credits taken from getText((byte) 14)
		// under language 6.
		case 36:
			text = (new StringBuffer())
					.append("\n\n\n\n\n")
					.append("Per la pace e l'amore nel mondo, Doggie combatté con coraggio contro le malvagie formiche. Alla fine, salvò Kitty e distrusse il piano delle formiche. "
							+ "Di nuovo pace e serenità a \"Paradiso\". \n\n\n")
					.append(getText((byte) 14)).toString();
			break;
		// Key 12 is the introduction followed by the controls. Its last two lines match keys 9 and
		// 8.
		case 12:
			text = "Introduzione:\n\n"
					+ "L'amore vero esiste ovunque. Su un'isola chiamata \"Paradiso\", vivevano liberi tanti animali diversi. Sfortunatamente però, "
					+ "un giorno due formiche cattive arrivarono sull'isola per conquistarla e per dominare poi il mondo. "
					+ "Per la pace e l'amore, Doggie combatté coraggiosamente contro le formiche...\n\n"
					+ "Istruzioni:\n\n"
					+ "Tasto direz. su, giù, sinistra, destra = muovi.\n"
					+ "Centro/5 = salto.\n"
					+ "Centro/5 = caricare; rilasciare per attacco.";
			break;
		case 16:
			text = "Un giorno, Doggie era nei pressi del fiume per cacciare i pesci preferiti di Kitty quando vide una foglia, trasportata dalla corrente, che conteneva qualcosa. "
					+ "Doggie la raccolse e scoprì due formiche incoscienti. Ma non sapeva che queste avevano un piano malvagio per conquistare il mondo, ed erano finite lì per il fallito lancio dei loro missili nucleari. "
					+ "Ora il loro piano ricominciava dall'isola di \"Paradiso\"... ";
			break;
		case 17:
			text = "Kitty andò a catturare i ladri, ma quelli rapirono lei. Il verme del cavolo vide tutto e lo raccontò a Doggie, che seguì le loro tracce per salvare il suo amore.";
			break;
		case 18:
			text = "Dopo aver salvato Kitty dalle formiche, Doggie apprese del loro piano di impadronirsi dell'isola e costruire una base di missili e, per la pace nel mondo, si mise di nuovo sulle loro tracce.";
			break;
		case 19:
			text = "La base era solo una trappola. Doggie la superò ed apprese dal verme del cavolo che la giungla a sud dell'isola era sotto la morsa del ghiaccio. Sicuramente aveva a che fare con il piano delle formiche.";
			break;
		case 20:
			text = "Ma Kitty fu catturata di nuovo dalle formiche. Doggie la cercò giorno e notte e finalmente raggiunse la vera base. "
					+ "Per fortuna, il verme del cavolo tornò in suo aiuto e la guidò attraverso le trappole della base.";
			break;
		case 114:
			text = "Il futuro è ignoto. Devi affrontare la sfida senza paura.";
			break;
		case 115:
			text = "Non gironzolare. Attento alle trappole sulla strada.";
			break;
		case 116:
			text = "Quei blocchi di ghiaccio sembrano instabili.";
			break;
		case 118:
			text = "Ultima possibilità. Tienilo stretto ed attento al liquore.";
			break;
		case 119:
			text = "Le formiche sono davanti a te? Che farai? Evita di attaccarle direttamente, ed aspetta che saltino giù. Quando perdono i sensi, potrai farcela.";
			break;
		case 120:
			text = "Ce l'hai quasi fatta! Resisti!";
			break;
		case 110:
			text = "Arrivi giusto in tempo! Ho bisogno di aiuto. Kitty ha scoperto dei ladri e mi ha chiesto di avvertire tutti.";
			break;
		case 111:
			text = "Andiamo a catturare i ladri. Sono all'ingresso del villaggio.";
			break;
		case 112:
			text = "Kitty è stata rapita. Sono proprio davanti a noi. Sei ancora qui? Salvala!";
			break;
		case 34:
			text = "Haha!";
			break;
		// Keys 9 and 8 are the same strings as the last two lines of key 12.
		case 9:
			text = "Centro/5 = salto.";
			break;
		case 8:
			text = "Centro/5 = caricare; rilasciare per attacco.";
			break;
		case 113:
			text = "Devi evitare questi pesci volanti. Sono pericolosi.";
			break;
		case 117:
			text = "Non puoi fermare quegli uccelli. Scappa!";
			break;
		// Unlisted keys return "".
		default:
			text = "";
			break;
		}
		return text;
	}

	/**
	 * French table, reached when language is 5. Keys 13, 15 and 51 to 55 are absent and return "".
	 * The key meanings match the other tables.
	 */
	private static String frenchText(byte index) {
		String text = null;

		switch (index) {
		case 4:
			text = "Commencer";
			break;
		case 1:
			text = "Aide";
			break;
		case 2:
			text = "Infos";
			break;
		case 5:
			text = "Paramètres";
			break;
		case 6:
			text = "Choix niveau";
			break;
		case 7:
			text = "Sons du jeu";
			break;
		case 3:
			text = "Quitter";
			break;
		// Key 14 is the French credits text with \n layout. Key 36 below includes it through
		// getText.
		case 14:
			text = "3D A dog's adventure\n\nVersion:1.0.1\n\nDéveloppé et édité par SunbeamGames - 100% game juice\n\nSite Internet\nwww.sunbeamgames.example\n\n"
					+ "Crédits\n\n"
					+ "Producteur\n"
					+ "Arlo\n\n"
					+ "Conception\n"
					+ "Arlo\n"
					+ "Bram\n"
					+ "Cyrus\n\n"
					+ "Graphismes\n"
					+ "Arlo\n"
					+ "Dario\n"
					+ "Elin\n\n"
					+ "Son\n"
					+ "Felix\n\n"
					+ "Programmation\n"
					+ "Gino\n"
					+ "Bram\n"
					+ "Hugo\n\n"
					+ "Marketing\n"
					+ "Ivo\n\n"
					+ "Assurance qualité\n"
					+ "Jonas\n"
					+ "Kira\n"
					+ "Lars\n"
					+ "Felix\n" + "Milo\n\n"
					+ "Plus de jeux passionnants\n" + "www.sunbeamgames.example\n\n"
					+ "(C)2007 SunbeamGames";
			break;
		case 21:
			text = "Score niveau";
			break;
		case 22:
			text = "Choisir";
			break;
		case 23:
			text = "Son";
			break;
		case 24:
			text = "Quitter?";
			break;
		case 124:
			text = "Quitter";
			break;
		case 25:
			text = "Perdu !";
			break;
		case 26:
			text = "Reprendre";
			break;
		case 27:
			text = "C'est ça, petit, entre dans ma base !";
			break;
		case 28:
			text = "Relâche Kitty !";
			break;
		case 29:
			text = "Non, elle est à moi, j'ai besoin d'elle pour mes expériences !";
			break;
		case 30:
			text = "Laisse-la partir ! Je ferai ce que tu voudras !";
			break;
		case 31:
			text = "Occupe-toi de tes oignons !";
			break;
		case 32:
			text = "Je la ramènerai avec moi.";
			break;
		case 33:
			text = "Tu l'auras voulu !";
			break;
		case 35:
			text = "Vibration";
			break;
		// Key 38 and key 39 each hold two choices joined by '/', like the other tables.
		case 38:
			text = "avec/sans";
			break;
		case 39:
			text = "oui/non";
			break;
		case 37:
			text = "Plus de jeux";
			break;
		// Five line breaks, the closing story, three line breaks, then the credits from
		// getText((byte) 14), which here resolves to this table's key 14.
		case 36:
			text = (new StringBuffer())
					.append("\n\n\n\n\n")
					.append("Doggie a défendu la paix et l'amour avec bravoure en affrontant les fourmis. Sa persévérance lui a permis de sauver Kitty et de déjouer le plan des fourmis. "
							+ "La quiétude est revenue sur l'île de Paradis. \n\n\n")
					.append(getText((byte) 14)).toString();
			break;
		case 16:
			text = "Comme à son habitude, Doggie se rendait ce jour-là à la rivière pour pêcher le poisson préféré de Kitty. "
					+ "En arrivant, il vit une étrange feuille descendre le courant. Doggie la ramassa et y trouva deux fourmis inconscientes. "
					+ "Il était loin de se douter qu'elles voulaient conquérir le monde et qu'elles étaient arrivées là après un essai raté de lancement de missiles nucléaires... "
					+ "Elles allaient poursuivre leurs noirs projets sur l'île de Paradis... ";
			break;
		case 17:
			text = "Kitty fut enlevée en essayant d'attraper les voleurs. Le ver à chou avait tout vu, et il informa Doggie. "
					+ "Ce dernier se lança alors à la poursuite des ravisseurs, pour sauver sa bien-aimée.";
			break;
		case 18:
			text = "Après avoir arraché Kitty des pinces des fourmis, Doggie apprit qu'elles voulaient s'emparer de l'île pour y construire une base de missiles nucléaires. N'écoutant que son courage, il partit combattre les envahisseurs !";
			break;
		case 19:
			text = "Cette base n'était qu'un piège... Doggie réussit à le déjouer, et le ver à chou lui expliqua que la jungle au sud de l'île était devenue un monde glaciaire."
					+ " Cela semblait faire partie du plan des fourmis.";
			break;
		case 20:
			text = "Les fourmis enlevèrent à nouveau Kitty. Après de longues recherches, Doggie finit par arriver à la véritable base des missiles. Son fidèle allié le ver à chou réapparut et le guida jusque dans la base pleine de pièges.";
			break;
		// Key 12 lists the controls as three labelled lines. Keys 9 and 8 below state the same
		// controls with different wording.
		case 12:
			text = "Introduction:\n\n"
					+ "l'Amour ne connaît pas de frontières. Sur l'île de Paradis vivaient d'insouciants et innocents animaux. "
					+ "Hélas, deux maléfiques fourmis vinrent conquérir l'île pour s'emparer du monde. "
					+ "Doggie lutta bravement contre les fourmis pour préserver la paix et l'amour sur terre.\n\n"
					+ "Instructions:\n\n"
					+ "Se déplacer : touches directionnelles (haut, bas, gauche, droite).\n"
					+ "Sauter : centre ou 5.\n"
					+ "Charger : centre ou 5. Relâcher pour attaquer.";
			break;
		case 114:
			text = "Nous allons vers l'inconnu. Tu dois relever ce défi avec courage.";
			break;
		case 115:
			text = "Ne perds pas de temps. Fais attention aux pièges sur la route.";
			break;
		case 116:
			text = "Ces blocs de glace n'ont pas l'air très stables.";
			break;
		case 118:
			text = "C'est ta dernière chance. Attrape ça et ne tombe pas dans la liqueur.";
			break;
		// Key 119 is built from three literals, each ending in a space so that the sentences stay
		// separated once joined.
		case 119:
			text = "Les fourmis sont juste devant toi. "
					+ "Je pense qu'il vaut mieux éviter de les attaquer de front et attendre qu'elles sautent. "
					+ "Quand elles perdront connaissance, tu pourras les battre.";
			break;
		case 120:
			text = "Tu y es presque ! Tiens bon !";
			break;
		case 110:
			text = "Tu arrives juste à temps ! Je cherchais de l'aide. Kitty a trouvé des voleurs et m'a demandé de prévenir le village.";
			break;
		case 111:
			text = "Allons attraper ces voleurs. Ils sont à l'entrée du village.";
			break;
		case 112:
			text = "Ils ont enlevé Kitty. Ils sont juste devant nous. Qu'est-ce que tu attends? Va la sauver!";
			break;
		case 34:
			text = "Haha...";
			break;
		// Keys 9 and 8 are standalone control hints, worded differently from the matching lines in
		// key 12.
		case 9:
			text = "Centre ou 5 : sauter.";
			break;
		case 8:
			text = "Centre ou 5 : charger. Relâcher pour attaquer.";
			break;
		case 113:
			text = "Tu dois éviter ces poissons volants. Ils sont dangereux.";
			break;
		case 117:
			text = "Tu ne dois pas blesser ces oiseaux. Cours !";
			break;
		// Unlisted keys return "".
		default:
			text = "";
			break;
		}
		return text;
	}

	/**
	 * Spanish table, reached when language is 4. Keys 13, 15 and 51 to 55 are absent and return
	 * "". Some labels repeat: keys 3, 24 and 124 all hold the same word, and keys 38 and 39 hold
	 * the same pair of choices.
	 */
	private static String spanishText(byte index) {
		String text = null;

		switch (index) {
		case 6:
			text = "Selecciona Nivel";
			break;
		case 4:
			text = "Comenzar Juego";
			break;
		case 1:
			text = "Ayuda";
			break;
		case 2:
			text = "Acerca de";
			break;
		case 3:
			text = "Salir";
			break;
		case 5:
			text = "Opciones";
			break;
		case 7:
			text = "Sonidos de Juego";
			break;
		// Key 14 is the Spanish credits text. Key 36 appends it through getText.
		case 14:
			text = "3D A dog's adventure\n\nVersión:1.0.1\n\nDesarrollado y publicado por SunbeamGames - 100% Game Juice\n\nPágina Web\nwww.sunbeamgames.example\n\n"
					+ "Créditos\n\n"
					+ "Productor\n"
					+ "Arlo\n\n"
					+ "Diseño\n"
					+ "Arlo\n"
					+ "Bram\n"
					+ "Cyrus\n\n"
					+ "Dibujo\n"
					+ "Arlo\n"
					+ "Dario\n"
					+ "Elin\n\n"
					+ "Efectos de Sonido\n"
					+ "Felix\n\n"
					+ "Programación\n"
					+ "Gino\n"
					+ "Bram\n"
					+ "Hugo\n\n"
					+ "Marketing\n"
					+ "Ivo\n\n"
					+ "Control de Calidad\n"
					+ "Jonas\n"
					+ "Kira\n"
					+ "Lars\n"
					+ "Felix\n" + "Milo\n\n"
					+ "Más Juegos.\n" + "www.sunbeamgames.example\n\n"
					+ "(C)2007 SunbeamGames";
			break;
		case 21:
			text = "Puntuación del Nivel";
			break;
		case 22:
			text = "Seleccionar";
			break;
		case 23:
			text = "Sonido";
			break;
		// Key 24 holds the same word as key 3 and key 124, without the question mark that the
		// other tables put on key 24.
		case 24:
			text = "Salir";
			break;
		case 124:
			text = "Salir";
			break;
		case 25:
			text = "Fin del Juego";
			break;
		case 26:
			text = "Continuar";
			break;
		case 27:
			text = "¡Tu, cachorro, te atreves a entrar en mi base!";
			break;
		case 28:
			text = "Libera a Kitty";
			break;
		case 29:
			text = "La gata es mía ahora y la necesito para que sea parte de mi experimento.";
			break;
		case 30:
			text = "Déjala marchar y haré lo que quieras.";
			break;
		case 31:
			text = "Mantente lejos de mis asuntos.";
			break;
		case 32:
			text = "Necesito que vuelva.";
			break;
		case 33:
			text = "De acuerdo, tú lo has pedido.";
			break;
		case 38:
			text = "Sí/No";
			break;
		case 35:
			text = "Vibración";
			break;
		case 39:
			text = "Sí/No";
			break;
		case 37:
			text = "Más juegos";
			break;
		// Same structure as the other key 36 versions. The credits come from getText((byte) 14),
		// which stays in this table while language is 4.
		case 36:
			text = (new StringBuffer())
					.append("\n\n\n\n\n")
					.append("Por la paz mundial y el amor verdadero, nuestro héroe Doggie combatió valientemente contra las malvadas hormigas. Al final, Doggie rescató a Kitty y desbarató el plan de las hormigas. "
							+ "La paz y la tranquilidad volvió a la isla Paraíso. \n\n\n")
					.append(getText((byte) 14)).toString();
			break;
		case 16:
			text = "Un día Boggie fue al río para pescar el pez preferido de Kitty, como de costumbre, cuando vió una hoja con algo en ella, flotando en la corriente. "
					+ "Doggie la cogió y vió a dos hormigas inconscientes en ella. Lo que no sabía es que esas hormigas tenían un malvado plan para conquistar el mundo y que habían acabado allí porque sus pruebas de lanzamiento de misiles nucleares habían fallado. "
					+ "El complot pronto comenzó a desarrollarse en la isla...";
			break;
		case 17:
			text = "Kitty fue a atrapar a los ladrones pero, en vez de eso, ha sido raptada por ellos. El gusano de la calabaza fue testigo de todo y se lo dijo a Doggie. "
					+ "Doggie siguió su rastro y siguió el camino para salvar a su amor.";
			break;
		case 18:
			text = "Tras rescatar a Kitty de las hormigas, Doggie supo que el plan de las hormigas era conquistar la isla y construir una base de misiles nucleares."
					+ " Por la paz mundial, Doggie volvió a salir en busca de las hormigas.";
			break;
		case 19:
			text = "La base era sólo una trampa de las hormigas. Doggie consiguió atravesarla y supo por el gusano de la calabaza que la selva en la parte sur de la isla se había convertido de repente en un mundo helado. "
					+ "Parecía que había que hacer algo con el plan de las hormigas.";
			break;
		case 20:
			// Key 20 begins with a space and contains a hyphen followed by \n inside a word, plus
			// another \n later. All of these are part of the stored text.
			text = " Desafortunadame-\nnte, Kitty fue raptada de nuevo por las hormigas. "
					+ "Doggie les persiguió noche y día hasta encontrar, finalmente, la verdadera base de misiles. Afortunadamente,\n"
					+ "el gusano de la calabaza apareció de nuevo para guiar a Doggie en la base llena de trampas.";
			break;
		// Key 12 is the introduction, then the controls, one per line.
		case 12:
			text = "Introducción:\n\n"
					+ "El amor verdadero existe en todas partes. En una isla llamada \"Paraíso\" viven muchos inocentes y despreocupados animales. "
					+ "Desafortunadamente, un día dos malvadas hormigas llegaron para controlar la isla como paso previo para la conquista mundial."
					+ " Por el mundo y por el amor verdadero, nuestro héroe Boggie luchará valientemente contra las hormigas.\n\n"
					+ "Instrucciones:\n\n"
					+ "Pulsa el Pad (arriba, abajo, izquierda, derecha) para moverte\n"
					+ "Pulsa el botón Central del Pad para saltar\n"
					+ "Pulsa el botón Central del Pad o 5 para cargar; suéltalo para atacar.";
			break;
		case 114:
			text = "No podemos saber qué nos espera más adelante. Has de enfrentarte a este desafío sin miedo.";
			break;
		case 115:
			text = "No te pongas a dar vueltas. Estate atento a las trampas del camino.";
			break;
		case 116:
			text = "Parece que esos trozos de hielo no son demasiado estables.";
			break;
		case 118:
			text = "Esta es tu última oportunidad. Consíguelo y no caigas en el licor.";
			break;
		case 119:
			text = "Las malvadas hormigas están ahí delante ¿Qué vas a hacer? Yo creo que es mejor evitar el enfrentamiento directo y esperar a que bajen. Cuando hayan pasado podrás cogerlas.";
			break;
		case 120:
			text = "Casi has llegado ¡Ánimo!";
			break;
		case 110:
			text = "Has venido en el momento justo porque necesito ayuda. Kitty ha encontrado unos ladrones y me ha dicho que se lo diga a la gente del pueblo.";
			break;
		case 111:
			text = "Ve y coge a los ladrones. Están a la entrada del pueblo.";
			break;
		case 112:
			text = "Kitty ha sido raptada y ellos están ahí, enfrente de nosotros ¿Qué haces aún aquí? ¡Vete a rescatarla!";
			break;
		case 34:
			text = "¡Jajaja!";
			break;
		case 9:
			text = "Pulsa Botón del Pad o 5 para saltar.";
			break;
		case 8:
			text = "Pulsa Botón del Pad o 5 para cargar. Suelta el Botón para atacar";
			break;
		case 113:
			text = "Tienes que esquivar esos peces voladores, son peligrosos.";
			break;
		case 117:
			text = "No puedes dañar a esos pájaros ¡Mejor ponte a correr!";
			break;
		// Keys with no case return "", so a missing translation shows as blank text rather than as
		// null.
		default:
			text = "";
			break;
		}
		// Single exit point for the method. text is always non-null here, because every path
		// through the switch assigns a literal.
		return text;
	}
}
