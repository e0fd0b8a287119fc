-- The asset database "msf" (built into assets/msf with sqlite3). Every table and column that
-- DataAdapter reads or writes, apart from attachments, which DataAdapter creates itself.
-- Months are stored zero-based and times zero-padded, all as text. The faculty databases of the
-- Storage stand-in start with this file too.
PRAGMA user_version = 1;

CREATE TABLE add_a_class (
  id INTEGER PRIMARY KEY,
  day TEXT,
  course TEXT,
  s_time_hr TEXT,
  s_time_min TEXT,
  e_time_hr TEXT,
  e_time_min TEXT,
  lecturer TEXT,
  room TEXT,
  color TEXT
);

CREATE TABLE add_a_task (
  id INTEGER PRIMARY KEY,
  day TEXT,
  month TEXT,
  year TEXT,
  day_name TEXT,
  month_name TEXT,
  course TEXT,
  s_time_hr TEXT,
  s_time_min TEXT,
  description TEXT,
  complete TEXT,
  color TEXT
);

CREATE TABLE add_an_exam (
  id INTEGER PRIMARY KEY,
  day TEXT,
  month TEXT,
  year TEXT,
  day_name TEXT,
  month_name TEXT,
  course TEXT,
  s_time_hr TEXT,
  s_time_min TEXT,
  e_time_hr TEXT,
  e_time_min TEXT,
  hall TEXT,
  seat TEXT,
  color TEXT
);

CREATE TABLE courses (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);

CREATE TABLE notes (
  id INTEGER PRIMARY KEY,
  course_name TEXT,
  topic TEXT,
  note TEXT,
  date TEXT,
  color TEXT
);

CREATE TABLE messages (
  id INTEGER PRIMARY KEY,
  title TEXT,
  body TEXT,
  link TEXT,
  read TEXT,
  date TEXT
);

CREATE TABLE sgpa (
  id INTEGER PRIMARY KEY,
  name TEXT,
  course TEXT,
  unit TEXT,
  grade TEXT
);

CREATE TABLE sgpa_name (
  id INTEGER PRIMARY KEY,
  name TEXT,
  no_course TEXT,
  total_point TEXT,
  total_unit TEXT,
  gp TEXT
);

CREATE TABLE fast_gp (
  id INTEGER PRIMARY KEY,
  name TEXT,
  total_unit TEXT,
  sgpa TEXT,
  total_pt TEXT,
  level TEXT,
  semester TEXT
);

CREATE TABLE fast_gp_name (
  id INTEGER PRIMARY KEY,
  name TEXT,
  cumm_unit TEXT,
  cgpa TEXT,
  cumm_pt TEXT
);

-- The department list of the settings screen: its first entry is the placeholder that the screen
-- checks for. A faculty database adds one row per department, db_department naming its course table.
CREATE TABLE about_department (
  id INTEGER PRIMARY KEY,
  department TEXT,
  db_department TEXT
);
INSERT INTO about_department (id, department, db_department) VALUES (1, 'Select Department', 'Select Department');

-- The home screen shows the line with a random id from 1 to 139.
CREATE TABLE quote_data (
  id INTEGER PRIMARY KEY,
  text TEXT
);
INSERT INTO quote_data (id, text) VALUES
(1, 'Start with the hardest topic while your mind is fresh.'),
(2, 'Short daily sessions beat one long night before the exam.'),
(3, 'Read the course outline before the first lecture.'),
(4, 'Write down three goals for today and finish them.'),
(5, 'Review your notes on the same day you take them.'),
(6, 'Put your phone in another room while you study.'),
(7, 'Explain a topic aloud as if you were teaching it.'),
(8, 'Take a five minute break after every half hour.'),
(9, 'Past questions show you what the examiner values.'),
(10, 'Sleep is part of your study plan.'),
(11, 'A tidy desk makes a clear mind.'),
(12, 'Summarise each chapter in one page.'),
(13, 'Test yourself before you feel ready.'),
(14, 'Mark the dates of your exams today, not next week.'),
(15, 'Ask questions in class; others have them too.'),
(16, 'Drink water and keep studying.'),
(17, 'Small steps every day add up to big results.'),
(18, 'Rewrite difficult formulas from memory.'),
(19, 'Study with a friend who takes the work seriously.'),
(20, 'Plan your week every Sunday evening.'),
(21, 'Turn headings into questions and answer them.'),
(22, 'Keep a list of the topics you find hard.'),
(23, 'Finish assignments a day before they are due.'),
(24, 'Use colours to group your courses.'),
(25, 'Do not just read; write, draw and solve.'),
(26, 'Practise problems until they feel easy.'),
(27, 'Go to every lecture, even the early ones.'),
(28, 'Your future self will thank you for todays effort.'),
(29, 'Rest well the night before an exam.'),
(30, 'Review old topics once a week.'),
(31, 'Focus on understanding, not memorising.'),
(32, 'Keep your notes in one place.'),
(33, 'A timetable only helps if you follow it.'),
(34, 'Break big tasks into small ones.'),
(35, 'Reward yourself after a good study session.'),
(36, 'Read the question twice before you answer.'),
(37, 'Check your answers if time remains.'),
(38, 'Eat a good breakfast on exam day.'),
(39, 'Arrive early and stay calm.'),
(40, 'Mistakes in practice save marks in exams.'),
(41, 'Learn the key terms of each course first.'),
(42, 'Link new ideas to what you already know.'),
(43, 'Draw diagrams to see how ideas connect.'),
(44, 'Use the library as your quiet place.'),
(45, 'Silence notifications during study time.'),
(46, 'One focused hour is worth three distracted ones.'),
(47, 'Set a start time and keep it.'),
(48, 'Study the same subject at the same time each day.'),
(49, 'Revise with flash cards on the bus.'),
(50, 'Keep a notebook for questions to ask your lecturer.'),
(51, 'Read ahead before each lecture.'),
(52, 'Compare your notes with a classmate.'),
(53, 'Work on the course with the most units first.'),
(54, 'Know your grading system and your target.'),
(55, 'Track your grade point after every semester.'),
(56, 'Start revision a month before exams.'),
(57, 'Say no to plans that clash with your study time.'),
(58, 'Every expert was once a beginner.'),
(59, 'Progress matters more than perfection.'),
(60, 'Clear one overdue task today.'),
(61, 'Write the due date on every task.'),
(62, 'Stretch your legs between sessions.'),
(63, 'Keep a pen and paper beside you.'),
(64, 'Turn your textbook chapters into short notes.'),
(65, 'Practise writing answers within the time limit.'),
(66, 'Learn from the feedback on your last test.'),
(67, 'Do the reading before the tutorial.'),
(68, 'Group study works best with a clear plan.'),
(69, 'Ask for help early, not the night before.'),
(70, 'Good notes are short notes.'),
(71, 'A calm mind remembers more.'),
(72, 'Consistency beats talent that does not work.'),
(73, 'Read one extra page today.'),
(74, 'Teach a friend what you learned this morning.'),
(75, 'Revise your weakest course first this week.'),
(76, 'Attend the revision classes.'),
(77, 'Check the exam hall and seat the day before.'),
(78, 'Keep your attachments and notes by course.'),
(79, 'Stay curious; ask why.'),
(80, 'Close the tabs you do not need.'),
(81, 'Set a timer and begin.'),
(82, 'Study now, relax later.'),
(83, 'Hard work today makes the exam easier tomorrow.'),
(84, 'Review the previous lecture for ten minutes.'),
(85, 'Take notes in your own words.'),
(86, 'Highlight less and summarise more.'),
(87, 'Write formulas on a card and carry it.'),
(88, 'Practise with a clock before the real exam.'),
(89, 'Focus on one task at a time.'),
(90, 'Update your task list every evening.'),
(91, 'Finish what you start today.'),
(92, 'Remember why you began.'),
(93, 'Believe you can improve and you will.'),
(94, 'Plan breaks as carefully as study time.'),
(95, 'Read the lecturer slides after class.'),
(96, 'Make a mind map of each topic.'),
(97, 'Keep a steady pace through the semester.'),
(98, 'Your grades follow your habits.'),
(99, 'Start early and avoid the rush.'),
(100, 'Revise in a place with good light.'),
(101, 'Learn one new idea every day.'),
(102, 'Revisit your goals at the end of each month.'),
(103, 'Write a short summary after each class.'),
(104, 'Practise past questions under exam conditions.'),
(105, 'Quiet the noise; open the book.'),
(106, 'A little progress each day adds up.'),
(107, 'Do the worst task first.'),
(108, 'Prepare your bag the night before an exam.'),
(109, 'Know the format of each exam.'),
(110, 'Spread your revision across all courses.'),
(111, 'Stay away from last minute cramming.'),
(112, 'Ask your seniors how they passed the course.'),
(113, 'Learn the definitions word for word.'),
(114, 'Work through every example in the notes.'),
(115, 'Keep your study goals realistic.'),
(116, 'Study in blocks and rest in between.'),
(117, 'Review mistakes until you understand them.'),
(118, 'Write neatly so you can read it later.'),
(119, 'Each lecture missed is more work later.'),
(120, 'Make your study space comfortable but not too comfortable.'),
(121, 'Check your timetable at the start of each day.'),
(122, 'Celebrate every completed task.'),
(123, 'Be patient with hard topics.'),
(124, 'Repeat, review, remember.'),
(125, 'Practise a little every day.'),
(126, 'Stay positive and keep going.'),
(127, 'Revise with questions, not just pages.'),
(128, 'Your best is enough; give it.'),
(129, 'Keep your courses and classes up to date.'),
(130, 'Clear your mind with a short walk.'),
(131, 'Study smart and study steady.'),
(132, 'Plan tomorrow before you sleep.'),
(133, 'Turn off the television while you read.'),
(134, 'Set one target for every study session.'),
(135, 'Take care of your health during exams.'),
(136, 'Read the syllabus and cover all of it.'),
(137, 'Be proud of the work you did today.'),
(138, 'Keep learning after the exam is over.'),
(139, 'Today is a good day to start.');
