package unnamed;

/**
 * Every text the game shows. Lines are wrapped by hand to fit the 176-pixel screen: about 14 wide or
 * 25 narrow characters a line, at most 9 lines a page (7 for a yes/no question).
 */
public final class GameMessages {

    /** A full-width digit zero; only measured, to get the width of one full-width character. */
    public static final char fullWidthZero = '\uFF10';

    /** One full-width character; only measured. */
    public static String getFullWidthZero() {
        return "\uFF10";
    }

    // --- Title: new game, continue ---

    public static String[] getOutOfMemoryMessage() {
        return new String[] { "Недостаточно памяти", "для сохранения.", "Игра будет закрыта." };
    }

    public static String[] getSuccessMessage() {
        return new String[] { "Данные прошлой игры", "перенесены." };
    }

    public static String[] getCannotReadMessage() {
        return new String[] { "Не удалось прочитать", "данные прошлой игры." };
    }

    public static String[] getNoPreviousSaveMessage() {
        return new String[] { "Сохранение пройденной", "прошлой игры", "не найдено." };
    }

    public static String[] getFinishPreviousGameMessage() {
        return new String[] { "Сначала пройдите", "прошлую игру и", "сохраните данные", "в её конце." };
    }

    /** The question of the confirmation before the first new game (TitleMenu). */
    public static String[] getNewGameQuestion() {
        return new String[] { "Начать новую игру?", "Данные на телефоне", "будут заменены." };
    }

    public static String getErrorRetryMessage() {
        return "Ошибка записи. Ещё раз.";
    }

    public static String getNoticeLabel() {
        return "Внимание";
    }

    public static String getNoSaveFileMessage() {
        return "Нет сохранённой игры";
    }

    // --- Options ---

    public static String getMusicLabel() {
        return "Музыка";
    }

    public static String getVolumeLabel() {
        return "Громкость";
    }

    public static String getHelpLabel() {
        return "Управление";
    }

    public static String getAboutLabel() {
        return "Об игре";
    }

    public static String getCreditsLabel() {
        return "Авторы";
    }

    public static String getReturnToMenuLabel() {
        return "Назад";
    }

    public static String[] getControlsHelp() {
        return new String[] { "На карте:", "2/вверх - вверх", "8/вниз - вниз", "4/влево - влево",
                "6/вправо - вправо", "5/OK - действие", "В бою:", "4/6 - выбор", "5/OK - подтвердить",
                "7 - назад", "В меню:", "5/OK - выбрать", "Любая клавиша -", "дальше" };
    }

    /** One colour (0xRRGGBB) for each line of getControlsHelp(). */
    public static int[] getHighlightColors() {
        return new int[] { 0xFFFF00, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFF00, 0xFFFFFF,
                0xFFFFFF, 0xFFFFFF, 0xFFFF00, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF };
    }

    public static String[] getAboutText() {
        return new String[] { "Ролевая игра.", "Герои странствуют", "по миру, говорят", "с жителями,",
                "сражаются с", "чудовищами и", "находят сокровища.", "Сохраняйтесь в", "точках сохранения." };
    }

    /** Ten lines; lines 2, 7 and 9 are centred as 3, 6 and 9 characters wide. */
    public static String[] getCreditsHeader() {
        return new String[] { "Версия 1.0", "", "RPG", "", "Программа", "Графика", "", "Музыка", "",
                "Спасибо!" };
    }

    // --- Battle ---

    public static String getEscapeSuccessMessage() {
        return " сбежал!";
    }

    public static String getEscapeFailedMessage() {
        return " не смог сбежать!";
    }

    public static String getPartyDefeatedLabel() {
        return "Отряд погиб...";
    }

    public static String getCriticalLabel() {
        return "Критический удар!";
    }

    public static String getVictoryMessage() {
        return "Победа!";
    }

    public static String getReceivedPrefix() {
        return "Получено: ";
    }

    public static String getExperienceLabel() {
        return "опыт ";
    }

    public static String getGoldLabel() {
        return "золото ";
    }

    public static String getChooseActionSuffix() {
        return ": выберите действие";
    }

    public static String getGoalsLabel() {
        return "Цель: ";
    }

    public static String getAllAlliesLabel() {
        return "Все союзники";
    }

    public static String getAllEnemiesLabel() {
        return "Все враги";
    }

    public static String getCannotEscapeMessage() {
        return "Отсюда не сбежать!";
    }

    public static String getInvalidTargetMessage() {
        return "Неверная цель.";
    }

    /** Level-up labels in the order HP, MP, attack, defence, speed, magic, luck, hit, evasion. */
    public static String[] getStatUpLabels() {
        return new String[] { "Макс. HP +", "Макс. MP +", "Атака +", "Защита +", "Скорость +", "Магия +",
                "Удача +", "Меткость +", "Уклонение +" };
    }

    public static String getLevelUpSuffix() {
        return " получил уровень!";
    }

    public static String getLearnedPrefix() {
        return "Изучено: ";
    }

    // --- Ending ---

    public static String[] getCreditsLines() {
        return new String[] { "Конец", "", "Программа", "", "Графика", "", "Музыка", "", "Сценарий", "",
                "Спасибо за игру!" };
    }

    public static String[] getStoryMessages() {
        return new String[] { "Так закончилось", "это странствие.", "Но история", "продолжается..." };
    }

    public static String[] getOverwriteQuestion() {
        return new String[] { "Данные пройденной", "игры уже есть.", "Перезаписать их?" };
    }

    public static String[] getSavedMessage() {
        return new String[] { "Данные пройденной", "игры сохранены." };
    }

    public static String[] getNotSavedMessage() {
        return new String[] { "Данные пройденной", "игры не сохранены." };
    }

    public static String[] getCarryOverNote() {
        return new String[] { "Эти данные можно", "перенести в", "следующую игру." };
    }

    public static String getQuitGameLabel() {
        return "Конец игры";
    }

    public static String getYesLabel() {
        return "Да";
    }

    public static String getNoLabel() {
        return "Нет";
    }
}
